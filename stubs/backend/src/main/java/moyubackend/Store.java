// Backend stand-in (the app's own server can't be had): the whole state, in memory, loaded from
// stubs/backend/seed.json at start. Gson reads the seed straight into this class; the field names
// below are the seed's keys. Every handler runs holding this object's monitor (see Backend), and the
// methods here are synchronized too, so tests may call them directly.
package moyubackend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class Voice {
        public String link;
        /** Seconds. */
        public int duration;
    }

    public static class User {
        public int user_id;
        public String im_account;
        /** Token the IM / call SDK stand-ins connect with (LoginBean.im_info.im_token). */
        public String im_token;
        public String phone;
        public boolean phone_bound;
        /** "provider:openid" keys of social sign-ins, e.g. "weixin:oX1". */
        public List<String> social = new ArrayList<>();
        public String nick_name = "";
        public String avatar;
        /** 1 male, 2 female, 0 not given yet. */
        public int gender;
        public int age;
        public String city = "";
        public String self_intro = "";
        public int level;
        public int star_mark;
        public int rich_value;
        public int charm_value;
        /** Ordering score for the "hot" lists. */
        public int hot;
        /** Coins from recharges, still spendable. */
        public int recharge_coin;
        /** Coins earned (gifts, calls), spendable and withdrawable. */
        public int income_coin;
        /** All coins ever earned. */
        public int total_income_coin;
        /** Call price in coins per minute. */
        public double coin_setting;
        public int is_host;
        public int online_status;
        public Voice voice;
        public List<String> big_poster = new ArrayList<>();
        /** Skill names (see Store.skills). */
        public List<String> skills = new ArrayList<>();
        /** Receiving account for withdrawals ({name, account}), null when none is bound. */
        public Map<String, String> withdraw_info;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String reg_time;
        /** Time of the last recharge, null if never recharged (first-recharge check). */
        public String recharge_time;
        /** user_ids this user follows. */
        public List<Integer> following = new ArrayList<>();
        /** user_ids who opened this user's profile, oldest first. */
        public List<Integer> visitors = new ArrayList<>();
        /** user_ids this user has blocked. */
        public List<Integer> blacklist = new ArrayList<>();
        /** When each user in blacklist was blocked, "yyyy-MM-dd HH:mm:ss". */
        public Map<Integer, String> black_time = new HashMap<>();

        /** Spendable balance. */
        public int coins() {
            return recharge_coin + income_coin;
        }

        /** LoginBean.fix_profile: 0 once nick_name and gender are given. */
        public int fixProfile() {
            return nick_name == null || nick_name.trim().isEmpty() || gender == 0 ? 1 : 0;
        }
    }

    /** One change of a user's coins, for the wallet's detail list. */
    public static class CoinChange {
        public int user_id;
        /** Positive: gained; negative: spent. */
        public int coin;
        public String desc;
        public String time;
    }

    public static class AppInfo {
        public String private_link;
        public String protocol_link;
    }

    public static class Banner {
        public String poster;
        public String link;
    }

    public static class RankEntry {
        /** 1 as the home screen asks (guess: charm of hosts), 2 (guess: riches of users). */
        public int rank_type;
        /** "day", "month", "all". */
        public String stat_type;
        public int user_id;
        public int value;
    }

    public static class Subject {
        public int subject_id;
        public int coin;
        public String rmb;
        public String extra;
    }

    public static class Subjects {
        public String tip;
        public List<Subject> list = new ArrayList<>();
    }

    public static class PriceOption {
        public String text;
        public String sub_text;
        public double coin;
    }

    public static class Skill {
        public String skill;
        public String bg_color;
    }

    public static class Comment {
        public int comment_id;
        public int user_id;
        public String content;
        /** comment_id replied to, 0 for a comment on the moment. */
        public int reply_to;
        public String time;
        public List<Integer> likes = new ArrayList<>();
    }

    public static class Moment {
        public int moment_id;
        public int user_id;
        public String words;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String pub_time;
        public List<String> images = new ArrayList<>();
        public List<String> thumb_images = new ArrayList<>();
        public Voice voice;
        public List<Integer> likes = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    private static class Captcha {
        String code;
        long issued;
        boolean used;
    }

    // ---- seeded (seed.json keys) ----
    public AppInfo app_info;
    public String default_avatar;
    /** Media generated at start: file name -> "#rrggbb" or "#rrggbb WxH" (PNG), or seconds (WAV). */
    public Map<String, String> media = new LinkedHashMap<>();
    public List<User> users = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<RankEntry> ranking = new ArrayList<>();
    public Subjects recharge_subjects = new Subjects();
    public List<PriceOption> price_options = new ArrayList<>();
    public List<Skill> skills = new ArrayList<>();
    public List<Moment> moments = new ArrayList<>();
    public transient List<CoinChange> coinChanges;

    // ---- runtime ----
    private transient Map<String, Integer> sessions;
    private transient Map<String, Captcha> captchas;
    private transient SecureRandom random;

    public static final int CAPTCHA_DIGITS = 4;
    private static final long CAPTCHA_LIFE_MS = 10 * 60 * 1000L;

    static Store load(Path seed) throws IOException {
        Store s;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        }
        s.sessions = new HashMap<>();
        s.captchas = new HashMap<>();
        s.coinChanges = new ArrayList<>();
        s.random = new SecureRandom();
        for (User u : s.users) {
            if (u.im_token == null) {
                u.im_token = s.randomHex(16);
            }
        }
        return s;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Records a change of a user's coins (the balance itself is changed by the caller). */
    public synchronized void recordCoinChange(User u, int coin, String desc) {
        CoinChange c = new CoinChange();
        c.user_id = u.user_id;
        c.coin = coin;
        c.desc = desc;
        c.time = now();
        coinChanges.add(c);
    }

    public synchronized String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- users ----

    public synchronized User user(int userId) {
        for (User u : users) {
            if (u.user_id == userId) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByIm(String imAccount) {
        for (User u : users) {
            if (u.im_account.equals(imAccount)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByImToken(String imToken) {
        for (User u : users) {
            if (u.im_token.equals(imToken)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userBySocial(String key) {
        for (User u : users) {
            if (u.social.contains(key)) {
                return u;
            }
        }
        return null;
    }

    /** A new user with an empty profile (fix_profile 1). */
    public synchronized User newUser() {
        int id = 1000;
        for (User u : users) {
            id = Math.max(id, u.user_id);
        }
        User u = new User();
        u.user_id = id + 1;
        u.im_account = "im" + u.user_id;
        u.im_token = randomHex(16);
        u.avatar = default_avatar;
        u.level = 1;
        u.reg_time = now();
        users.add(u);
        return u;
    }

    public synchronized int fansNum(User u) {
        int n = 0;
        for (User o : users) {
            if (o.following.contains(u.user_id)) {
                n++;
            }
        }
        return n;
    }

    public synchronized Skill skill(String name) {
        for (Skill s : skills) {
            if (s.skill.equals(name)) {
                return s;
            }
        }
        return null;
    }

    /** LoginBean.user_info of u. */
    public synchronized Map<String, Object> userInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.user_id);
        m.put("im_account", u.im_account);
        m.put("nick_name", u.nick_name);
        m.put("avatar", u.avatar);
        m.put("gender", u.gender);
        m.put("age", u.age);
        m.put("self_intro", u.self_intro);
        m.put("city", u.city);
        m.put("level", u.level);
        m.put("rich_value", u.rich_value);
        m.put("charm_value", u.charm_value);
        m.put("coin_setting", u.coin_setting);
        m.put("is_host", u.is_host);
        m.put("fans_num", fansNum(u));
        m.put("follow_num", u.following.size());
        m.put("visit_num", (int) u.visitors.stream().distinct().count());
        m.put("withdraw_info", u.withdraw_info);
        List<Map<String, Object>> sk = new ArrayList<>();
        for (String name : u.skills) {
            Skill s = skill(name);
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("skill", name);
            e.put("selected", 1);
            e.put("bg_color", s != null ? s.bg_color : "#999999");
            sk.add(e);
        }
        m.put("skills", sk);
        return m;
    }

    /** LoginBean: {token, fix_profile, user_info, im_info{im_token}}. */
    public synchronized Map<String, Object> loginBean(User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("fix_profile", u.fixProfile());
        m.put("user_info", userInfo(u));
        Map<String, Object> im = new LinkedHashMap<>();
        im.put("im_token", u.im_token);
        m.put("im_info", im);
        return m;
    }

    // ---- sessions ----

    public synchronized String openSession(User u) {
        String token = randomHex(16);
        sessions.put(token, u.user_id);
        u.online_status = 1;
        return token;
    }

    public synchronized void closeSession(String token) {
        Integer id = sessions.remove(token);
        if (id != null && !sessions.containsValue(id)) {
            User u = user(id);
            if (u != null) {
                u.online_status = 0;
            }
        }
    }

    /** The user of a session token, or null when the token is unknown or ended. */
    public synchronized User sessionUser(String token) {
        if (token == null) {
            return null;
        }
        Integer id = sessions.get(token);
        return id == null ? null : user(id);
    }

    // ---- captchas ----

    /** Makes a new code for phone and logs it as an SMS gateway would. */
    public synchronized String issueCaptcha(String phone) {
        Captcha c = new Captcha();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CAPTCHA_DIGITS; i++) {
            sb.append(random.nextInt(10));
        }
        c.code = sb.toString();
        c.issued = System.currentTimeMillis();
        captchas.put(phone, c);
        System.out.println("SMS to " + phone + ": code " + c.code);
        return c.code;
    }

    /** The last code issued for phone (used or not), or null. */
    public synchronized String lastCaptcha(String phone) {
        Captcha c = captchas.get(phone);
        return c == null ? null : c.code;
    }

    /** Checks and uses up the code for phone. */
    public synchronized void checkCaptcha(String phone, String code) throws ApiError {
        Captcha c = captchas.get(phone);
        if (c == null || c.used || System.currentTimeMillis() - c.issued > CAPTCHA_LIFE_MS) {
            throw new ApiError(ApiError.BAD_CAPTCHA, "验证码已失效，请重新获取");
        }
        if (code == null || !c.code.equals(code.trim())) {
            throw new ApiError(ApiError.BAD_CAPTCHA, "验证码错误");
        }
        c.used = true;
    }
}
