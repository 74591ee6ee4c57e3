// Backend stand-in (the app's own server can't be had): the messages area — chat info with its limits,
// chat users' profiles, recommended users, one-key greetings, the blacklist, and the IM relay (ImRelay).
package moyubackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageRoutes {

    /** Messages a user who never recharged may send a host before the host answers. */
    static final int FREE_MESSAGES = 5;
    static final int REC_COUNT = 10;

    static void register(Backend b) {
        ImRelay.register(b);

        b.route("/message/chat/info", r -> {
            Store.User me = r.me();
            Store.User peer = r.store.userByIm(r.need("chat_im_account"));
            if (peer == null) {
                throw new ApiError(ApiError.BAD_PARAM, "没有这个用户");
            }
            ImRelay relay = ImRelay.of(r.store);
            int sent = relay.sentSinceReply(me.im_account, peer.im_account);
            boolean limited = limitApplies(me, peer);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("msg_num", sent);
            m.put("chat_msg_num", FREE_MESSAGES);
            m.put("msg_limit", limited && sent >= FREE_MESSAGES ? 1 : 0);
            m.put("msg_limit_tip", "免费消息已用完，对方回复或充值后可继续畅聊~");
            m.put("pic_limit", limited ? 1 : 0);
            m.put("pic_limit_tip", "首次充值后才能发送图片哦~");
            m.put("user_info", conversationBean(peer));
            boolean blocked = peer.blacklist.contains(me.user_id);
            boolean blocking = me.blacklist.contains(peer.user_id);
            m.put("can_call", me.is_host != peer.is_host && !blocked && !blocking ? 1 : 0);
            m.put("is_blocked", blocked ? 1 : 0);
            m.put("is_blocking", blocking ? 1 : 0);
            return m;
        });

        b.route("/message/chat/users_info", r -> {
            r.me();
            List<Object> list = new ArrayList<>();
            for (String im : r.need("im_accounts").split(",")) {
                Store.User u = r.store.userByIm(im.trim());
                if (u != null) {
                    list.add(conversationBean(u));
                }
            }
            return listOf(list);
        });

        b.route("/message/user/rec_list", r -> {
            Store.User me = r.me();
            ImRelay relay = ImRelay.of(r.store);
            List<Store.User> candidates = new ArrayList<>();
            for (Store.User u : r.store.users) {
                if (u != me && u.is_host != me.is_host && !me.blacklist.contains(u.user_id)
                        && !u.blacklist.contains(me.user_id) && !relay.talked(me.im_account, u.im_account)) {
                    candidates.add(u);
                }
            }
            candidates.sort((x, y) -> Integer.compare(y.hot, x.hot));
            List<Object> list = new ArrayList<>();
            for (Store.User u : candidates.subList(0, Math.min(REC_COUNT, candidates.size()))) {
                list.add(conversationBean(u));
            }
            return listOf(list);
        });

        b.route("/message/chat/quick", r -> {
            Store.User me = r.me();
            String content = r.need("content");
            List<Store.User> targets = new ArrayList<>();
            for (String id : r.need("chat_userids").split(",")) {
                Store.User u;
                try {
                    u = r.store.user(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError(ApiError.BAD_PARAM, "参数 chat_userids 不是数字");
                }
                if (u != null && u != me && !u.blacklist.contains(me.user_id) && !me.blacklist.contains(u.user_id)) {
                    targets.add(u);
                }
            }
            for (Store.User u : targets) {
                ImRelay.textFor(r.store, me.im_account, u.im_account, content);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("count", targets.size());
            return m;
        });

        b.route("/user/black/add", r -> {
            Store.User me = r.me();
            Store.User other = r.store.user(r.intParam("black_user_id", 0));
            if (other == null || other == me) {
                throw new ApiError(ApiError.BAD_PARAM, "无法拉黑该用户");
            }
            if (!me.blacklist.contains(other.user_id)) {
                me.blacklist.add(other.user_id);
                me.black_time.put(other.user_id, Store.now());
            }
            return new LinkedHashMap<String, Object>();
        });

        b.route("/user/black/remove", r -> {
            Store.User me = r.me();
            me.blacklist.remove(Integer.valueOf(r.intParam("black_user_id", 0)));
            return new LinkedHashMap<String, Object>();
        });
    }

    /** A user who never recharged, writing to a host, gets FREE_MESSAGES until the host answers, and no pictures. */
    static boolean limitApplies(Store.User me, Store.User peer) {
        return me.is_host == 0 && peer.is_host == 1 && me.recharge_time == null;
    }

    /** ConversationBean (and UserRecListBean.ListBean) of a user. */
    static Map<String, Object> conversationBean(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("im_account", u.im_account);
        m.put("nick_name", u.nick_name);
        m.put("avatar", u.avatar);
        m.put("gender", u.gender);
        m.put("age", u.age);
        m.put("user_id", u.user_id);
        m.put("self_intro", u.self_intro);
        m.put("city", u.city);
        m.put("rich_value", u.rich_value);
        m.put("coin_setting", u.coin_setting);
        return m;
    }

    private static Map<String, Object> listOf(List<Object> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }
}
