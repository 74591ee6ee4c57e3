// Backend stand-in (the app's own server can't be had): the home area — host and user lists, banners,
// rankings, the welfare pop-up, profiles (each opening is a visit), follows and starting a chat.
package moyubackend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeRoutes {

    static final int PAGE_SIZE = 4;
    /** Starting a chat the chat rule refuses (free messages used up, never recharged). */
    static final int CHAT_NEEDS_COINS = 300001;
    /** Avatars shown in the welfare pop-up. */
    static final int POP_AVATARS = 5;

    static void register(Backend b) {
        b.route("/index/host/list", r -> {
            Store.User me = r.user;
            String type = r.param("type", "hot");
            List<Store.User> list = new ArrayList<>();
            for (Store.User u : r.store.users) {
                if (u.is_host == 1 && u != me) {
                    list.add(u);
                }
            }
            if ("hot".equals(type)) {
                list.sort(Comparator.comparingInt((Store.User u) -> u.hot).reversed());
            } else if ("new".equals(type)) {
                list.sort(Comparator.comparing((Store.User u) -> u.reg_time == null ? "" : u.reg_time).reversed());
            }
            return listOf(page(list, r.intParam("page", 1), me));
        });

        b.route("/index/user/list", r -> {
            Store.User me = r.user;
            String type = r.param("type", "hot");
            List<Store.User> list = new ArrayList<>();
            for (Store.User u : r.store.users) {
                if (u.is_host == 0 && u != me && ("recharge".equals(type) ? u.recharge_time != null : true)) {
                    list.add(u);
                }
            }
            if ("hot".equals(type)) {
                list.sort(Comparator.comparingInt((Store.User u) -> u.hot).reversed());
            } else if ("recharge".equals(type)) {
                list.sort(Comparator.comparing((Store.User u) -> u.recharge_time).reversed());
            } else if ("new".equals(type)) {
                list.sort(Comparator.comparing((Store.User u) -> u.reg_time == null ? "" : u.reg_time).reversed());
            }
            return listOf(page(list, r.intParam("page", 1), me));
        });

        b.route("/index/banner", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Banner banner : r.store.banners) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("poster", banner.poster);
                if (banner.link != null) {
                    Map<String, Object> jump = new LinkedHashMap<>();
                    jump.put("link", banner.link);
                    m.put("jump_info", jump);
                }
                list.add(m);
            }
            return listOf(list);
        });

        b.route("/index/rank/list", r -> {
            int rankType = r.intParam("rank_type", 1);
            String statType = r.param("stat_type", "day");
            List<Store.RankEntry> entries = new ArrayList<>();
            for (Store.RankEntry e : r.store.ranking) {
                if (e.rank_type == rankType && e.stat_type.equals(statType) && r.store.user(e.user_id) != null) {
                    entries.add(e);
                }
            }
            entries.sort(Comparator.comparingInt((Store.RankEntry e) -> e.value).reversed());
            List<Object> list = new ArrayList<>();
            for (Store.RankEntry e : entries) {
                Store.User u = r.store.user(e.user_id);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user_id", u.user_id);
                m.put("avatar", u.avatar);
                m.put("nick_name", u.nick_name);
                m.put("value", e.value);
                list.add(m);
            }
            return listOf(list);
        });

        b.route("/index/pop_detail", r -> {
            Store.User me = r.me();
            List<String> avatars = new ArrayList<>();
            for (Store.User u : r.store.users) {
                if (u.is_host == 1 && u.online_status == 1 && avatars.size() < POP_AVATARS) {
                    avatars.add(u.avatar);
                }
            }
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("show", CallRoutes.hasFreeCall(me) ? 1 : 0);
            gift.put("title", "新人福利");
            gift.put("tip", "免费和主播语音聊天" + CallRoutes.FREE_MINUTES + "分钟");
            gift.put("remain_free_time", CallRoutes.FREE_MINUTES * 60);
            gift.put("button_text", "免费通话");
            gift.put("rules", "每位新用户仅有一次免费通话机会");
            gift.put("avatars", avatars);
            // price ranges between neighbouring call prices the hosts may choose
            List<Object> prices = new ArrayList<>();
            List<Store.PriceOption> options = r.store.price_options;
            for (int i = 0; i + 1 < options.size(); i++) {
                int min = (int) options.get(i).coin;
                int max = (int) options.get(i + 1).coin;
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("option", min + "-" + max + "金币/分钟");
                List<Integer> range = new ArrayList<>();
                range.add(min);
                range.add(max);
                p.put("price", range);
                prices.add(p);
            }
            Map<String, Object> quick = new LinkedHashMap<>();
            quick.put("show", 1);
            quick.put("tip", "选择价格，系统为你匹配在线主播");
            quick.put("button_text", "一键匹配");
            quick.put("price", prices);
            quick.put("avatars", avatars);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("new_gift", gift);
            m.put("quick_call", quick);
            return m;
        });

        b.route("/index/user/detail", r -> {
            Store.User me = r.me();
            Store.User u = r.store.user(r.intParam("profile_user_id", 0));
            if (u == null) {
                throw new ApiError(ApiError.BAD_PARAM, "用户不存在");
            }
            if (u != me) {
                u.visitors.remove(Integer.valueOf(me.user_id));
                u.visitors.add(me.user_id);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", u.user_id);
            m.put("nick_name", u.nick_name);
            m.put("avatar", u.avatar);
            m.put("fans_num", r.store.fansNum(u));
            m.put("gender", u.gender);
            m.put("age", u.age);
            m.put("city", u.city);
            m.put("self_intro", u.self_intro);
            m.put("star_mark", u.star_mark);
            m.put("level", u.level);
            m.put("charm_value", u.charm_value);
            m.put("rich_value", u.rich_value);
            m.put("coin_setting", u.coin_setting);
            m.put("online_status", u.online_status);
            m.put("is_liked", me.following.contains(u.user_id) ? 1 : 0);
            m.put("can_call", u != me && u.is_host != me.is_host ? 1 : 0);
            m.put("can_chat", u != me ? 1 : 0);
            m.put("big_poster", u.big_poster);
            m.put("voice", u.voice);
            m.put("skills", r.store.userInfo(u).get("skills"));
            return m;
        });

        b.route("/user/follow", r -> {
            Store.User me = r.me();
            Store.User u = r.store.user(r.intParam("profile_user_id", 0));
            if (u == null || u == me) {
                throw new ApiError(ApiError.BAD_PARAM, "无法关注该用户");
            }
            me.following.remove(Integer.valueOf(u.user_id));
            if (r.intParam("op", 1) == 1) {
                me.following.add(u.user_id);
            }
            return new LinkedHashMap<String, Object>();
        });

        b.route("/message/chat/start", r -> {
            Store.User me = r.me();
            Store.User peer = r.store.user(r.intParam("chat_user_id", 0));
            if (peer == null || peer == me) {
                throw new ApiError(ApiError.BAD_PARAM, "无法和该用户聊天");
            }
            if (MessageRoutes.limitApplies(me, peer)
                    && ImRelay.of(r.store).sentSinceReply(me.im_account, peer.im_account) >= MessageRoutes.FREE_MESSAGES) {
                throw new ApiError(CHAT_NEEDS_COINS, "免费消息已用完，充值后可继续畅聊~");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("chat_im_account", peer.im_account);
            return m;
        });
    }

    /** One page (from 1) of ItemUserInfoBean rows; past the end it is empty. */
    private static List<Object> page(List<Store.User> users, int page, Store.User me) {
        List<Object> rows = new ArrayList<>();
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        for (int i = from; i < users.size() && i < from + PAGE_SIZE; i++) {
            Store.User u = users.get(i);
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("user_id", u.user_id);
            e.put("avatar", u.avatar);
            e.put("nick_name", u.nick_name);
            e.put("gender", u.gender);
            e.put("age", u.age);
            e.put("level", u.level);
            e.put("city", u.city);
            e.put("rich_value", u.rich_value);
            e.put("self_intro", u.self_intro);
            e.put("coin_setting", u.coin_setting);
            e.put("online_status", u.online_status);
            e.put("is_followed", me != null && me.following.contains(u.user_id) ? 1 : 0);
            e.put("voice", u.voice);
            rows.add(e);
        }
        return rows;
    }

    private static Map<String, Object> listOf(List<Object> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }
}
