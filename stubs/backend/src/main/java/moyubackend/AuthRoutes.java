// Backend stand-in (the app's own server can't be had): app links, sign-in (SMS code, one-key, social),
// phone binding, logout, account-cancel notice and profile edits.
package moyubackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AuthRoutes {

    /** What the one-key sign-in stand-in hands out for a carrier number: "flash-" + phone. */
    static final String FLASH_PREFIX = "flash-";

    static void register(Backend b) {
        b.route("/index/app_info", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("private_link", r.store.app_info.private_link);
            m.put("protocol_link", r.store.app_info.protocol_link);
            return m;
        });

        b.route("/auth/phone/check", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("is_register", r.store.userByPhone(phone(r)) != null ? 1 : 0);
            return m;
        });

        b.route("/auth/captcha/get", r -> {
            r.store.issueCaptcha(phone(r));
            return new LinkedHashMap<String, Object>();
        });

        b.route("/auth/captcha/check", r -> {
            String phone = phone(r);
            r.store.checkCaptcha(phone, r.need("captcha"));
            return signInPhone(r, phone);
        });

        b.route("/auth/quick", r -> {
            String token = r.need("flash_token");
            String phone = token.startsWith(FLASH_PREFIX) ? token.substring(FLASH_PREFIX.length()) : "";
            if (!validPhone(phone)) {
                throw new ApiError(ApiError.BAD_PARAM, "一键登录失败，请使用其他方式登录");
            }
            return signInPhone(r, phone);
        });

        b.route("/auth/social", r -> {
            String provider = r.need("provider");
            if (!provider.equals("weixin") && !provider.equals("qq")) {
                throw new ApiError(ApiError.BAD_PARAM, "不支持的登录方式");
            }
            String key = provider + ":" + r.need("openid");
            Store.User u = r.store.userBySocial(key);
            if (u == null) {
                u = r.store.newUser();
                u.social.add(key);
            }
            return r.store.loginBean(u, r.login(u));
        });

        b.route("/auth/phone/bind", r -> {
            Store.User me = r.me();
            String phone = phone(r);
            r.store.checkCaptcha(phone, r.need("captcha"));
            Store.User owner = r.store.userByPhone(phone);
            if (owner != null && owner != me) {
                throw new ApiError(ApiError.PHONE_TAKEN, "该手机号已绑定其他账号");
            }
            me.phone = phone;
            me.phone_bound = true;
            return new LinkedHashMap<String, Object>();
        });

        b.route("/auth/logout", r -> {
            r.logout();
            return new LinkedHashMap<String, Object>();
        });

        b.route("/auth/cancel_info", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tip", "注销账号后，您的资料、金币余额、收益和聊天记录将被清除且无法恢复。"
                    + "如需注销，请联系客服，我们将在7个工作日内处理。");
            return m;
        });

        b.route("/user/profile/modify", r -> {
            Store.User me = r.me();
            boolean any = false;
            String nick = r.param("nick_name");
            if (nick != null) {
                nick = nick.trim();
                if (nick.isEmpty() || nick.length() > 16) {
                    throw new ApiError(ApiError.BAD_PARAM, "昵称需为1-16个字");
                }
                any = true;
            }
            String intro = r.param("self_intro");
            if (intro != null) {
                intro = intro.trim();
                if (intro.length() > 50) {
                    throw new ApiError(ApiError.BAD_PARAM, "个性签名不能超过50个字");
                }
                any = true;
            }
            int gender = r.intParam("gender", -1);
            if (gender != -1) {
                if (gender != 1 && gender != 2) {
                    throw new ApiError(ApiError.BAD_PARAM, "请选择性别");
                }
                any = true;
            }
            int age = r.intParam("age", -1);
            if (age != -1) {
                if (age < 18 || age > 99) {
                    throw new ApiError(ApiError.BAD_PARAM, "年龄需在18-99岁之间");
                }
                any = true;
            }
            String city = r.param("city");
            String avatar = r.param("avatar");
            any |= city != null || (avatar != null && !avatar.trim().isEmpty());
            List<String> skills = null;
            String skillsParam = r.param("skills");
            if (skillsParam != null) {
                skills = new ArrayList<>();
                for (String s : skillsParam.split(",")) {
                    s = s.trim();
                    if (s.isEmpty()) {
                        continue;
                    }
                    if (r.store.skill(s) == null) {
                        throw new ApiError(ApiError.BAD_PARAM, "没有这个技能：" + s);
                    }
                    if (!skills.contains(s)) {
                        skills.add(s);
                    }
                }
                any = true;
            }
            if (!any) {
                throw new ApiError(ApiError.BAD_PARAM, "没有要修改的资料");
            }
            // all checked: apply
            if (nick != null) me.nick_name = nick;
            if (intro != null) me.self_intro = intro;
            if (gender != -1) me.gender = gender;
            if (age != -1) me.age = age;
            if (city != null) me.city = city.trim();
            if (avatar != null && !avatar.trim().isEmpty()) me.avatar = avatar.trim();
            if (skills != null) me.skills = skills;
            return r.store.loginBean(me, r.session);
        });
    }

    /** Signs in the user with this phone, creating one (fix_profile 1) when new. */
    private static Map<String, Object> signInPhone(Req r, String phone) {
        Store.User u = r.store.userByPhone(phone);
        if (u == null) {
            u = r.store.newUser();
            u.phone = phone;
        }
        u.phone_bound = true;
        return r.store.loginBean(u, r.login(u));
    }

    private static String phone(Req r) throws ApiError {
        String phone = r.need("phone");
        if (!validPhone(phone)) {
            throw new ApiError(ApiError.BAD_PARAM, "请输入正确的手机号");
        }
        return phone;
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
