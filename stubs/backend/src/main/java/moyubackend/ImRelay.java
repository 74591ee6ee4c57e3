// Backend stand-in (the app's own server can't be had): the IM relay the RongCloud stand-in talks to
// (wire format in io.rong.imlib.RelayTransport): per-user queues, delivery, recalls, history, uploads,
// the system and official senders and server command messages.
package moyubackend;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ImRelay {

    /** Sender of the system notices (SYSTEM conversation, RC:TxtMsg, extra = title). */
    public static final String SYSTEM_ID = "c9d558c368326d100f5c173a117f2fe9";
    /** Sender of the official messages (SYSTEM conversation, VC:SYS_MSG). */
    public static final String OFFICIAL_ID = "229d249c43b43ff79e713d7f99af4630";

    static final int TOKEN_INCORRECT = 31004;
    static final int REJECTED_BY_BLACKLIST = 405;
    static final int RECALL_PARAMETER_INVALID = 25101;

    /** Object names that are neither kept in history nor counted. */
    private static final Set<String> NOT_STORED = new HashSet<>(Arrays.asList("RC:CmdMsg", "VC:PUSH_MSG"));

    private static final Map<Store, ImRelay> relays = new IdentityHashMap<>();
    private static final Gson gson = new Gson();

    /** One stored message. */
    static class Msg {
        String id;
        String sender;
        String target;
        String type;
        String objectName;
        String content;
        long sentTime;
        long recallTime;
        String recalledBy;

        Map<String, Object> wire() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("message_id", id);
            m.put("sender", sender);
            m.put("target", target);
            m.put("conversation_type", type);
            if (recalledBy == null) {
                m.put("object_name", objectName);
                m.put("content", content);
            } else {
                Map<String, Object> notice = new LinkedHashMap<>();
                notice.put("operatorId", recalledBy);
                notice.put("recallTime", recallTime);
                notice.put("originalObjectName", objectName);
                notice.put("isAdmin", false);
                notice.put("isDelete", false);
                m.put("object_name", "RC:RcNtf");
                m.put("content", gson.toJson(notice));
            }
            m.put("sent_time", sentTime);
            return m;
        }
    }

    /** One entry of a user's queue: a message or a recall. */
    private static class Entry {
        long seq;
        Map<String, Object> message;
        Map<String, Object> recall;
    }

    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, List<Entry>> queues = new HashMap<>();
    private final Map<String, Long> acked = new HashMap<>();
    private final Set<String> welcomed = new HashSet<>();
    private long seq;

    static ImRelay of(Store store) {
        synchronized (relays) {
            return relays.computeIfAbsent(store, s -> new ImRelay());
        }
    }

    /**
     * Stores one message from senderIm and puts it in targetIm's queue (conversationType "PRIVATE"
     * or "SYSTEM"; commands and pushes are queued but not kept in history). Returns the stored
     * message in its wire form.
     */
    public static Map<String, Object> deliver(Store store, String senderIm, String targetIm, String conversationType,
                                              String objectName, String contentJson) {
        synchronized (store) {
            ImRelay relay = of(store);
            Msg m = relay.store(UUID.randomUUID().toString(), senderIm, targetIm, conversationType, objectName,
                    contentJson, System.currentTimeMillis());
            relay.enqueue(targetIm, m.wire(), null);
            store.notifyAll();
            return m.wire();
        }
    }

    /** A server command (RC:CmdMsg) for the user: data = {"msg_type", "msg_obj"}. */
    public static Map<String, Object> command(Store store, String targetIm, String msgType, Map<String, Object> msgObj) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msg_type", msgType);
        data.put("msg_obj", msgObj);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("name", msgType);
        content.put("data", gson.toJson(data));
        return deliver(store, SYSTEM_ID, targetIm, "PRIVATE", "RC:CmdMsg", gson.toJson(content));
    }

    /** A system notice (TextMessage; extra is its title). */
    public static Map<String, Object> notice(Store store, String targetIm, String title, String text) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("content", text);
        content.put("extra", title);
        return deliver(store, SYSTEM_ID, targetIm, "SYSTEM", "RC:TxtMsg", gson.toJson(content));
    }

    /** An official message (OfficialMessageBean JSON). */
    public static Map<String, Object> official(Store store, String targetIm, String msgType, String title, String text,
                                               String pic, String jumpType, String jumpText, String jumpLink) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("msg_type", msgType);
        content.put("title", title);
        content.put("text", text);
        content.put("pic", pic);
        Map<String, Object> jump = new LinkedHashMap<>();
        jump.put("jump_type", jumpType);
        jump.put("jump_text", jumpText);
        jump.put("jump_link", jumpLink);
        content.put("jump_info", jump);
        return deliver(store, OFFICIAL_ID, targetIm, "SYSTEM", "VC:SYS_MSG", gson.toJson(content));
    }

    /** A text message from one user to another, put in both users' queues (sent by the server for sender). */
    static Map<String, Object> textFor(Store store, String senderIm, String targetIm, String text) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("content", text);
        Map<String, Object> wire = deliver(store, senderIm, targetIm, "PRIVATE", "RC:TxtMsg", gson.toJson(content));
        of(store).enqueue(senderIm, wire, null);
        return wire;
    }

    /** Messages one user sent the other since the other's last message to them. */
    int sentSinceReply(String fromIm, String toIm) {
        int n = 0;
        for (Msg m : messages) {
            if (!"PRIVATE".equals(m.type) || NOT_STORED.contains(m.objectName)) {
                continue;
            }
            if (m.sender.equals(fromIm) && m.target.equals(toIm)) {
                n++;
            } else if (m.sender.equals(toIm) && m.target.equals(fromIm)) {
                n = 0;
            }
        }
        return n;
    }

    /** True when the two users have exchanged a stored private message. */
    boolean talked(String a, String b) {
        for (Msg m : messages) {
            if ("PRIVATE".equals(m.type) && !NOT_STORED.contains(m.objectName)
                    && ((m.sender.equals(a) && m.target.equals(b)) || (m.sender.equals(b) && m.target.equals(a)))) {
                return true;
            }
        }
        return false;
    }

    private Msg store(String id, String sender, String target, String type, String objectName, String content, long sentTime) {
        Msg m = new Msg();
        m.id = id;
        m.sender = sender;
        m.target = target;
        m.type = type;
        m.objectName = objectName;
        m.content = content;
        m.sentTime = sentTime;
        if (!NOT_STORED.contains(objectName)) {
            messages.add(m);
        }
        return m;
    }

    private void enqueue(String im, Map<String, Object> message, Map<String, Object> recall) {
        Entry e = new Entry();
        e.seq = ++seq;
        e.message = message;
        e.recall = recall;
        queues.computeIfAbsent(im, k -> new ArrayList<>()).add(e);
    }

    private Msg find(String id) {
        for (Msg m : messages) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static Store.User byToken(Req r) throws ApiError {
        Store.User u = r.store.userByImToken(r.need("token"));
        if (u == null) {
            throw new ApiError(TOKEN_INCORRECT, "IM token 无效");
        }
        return u;
    }

    static void register(Backend b) {
        b.route("/im/connect", r -> {
            Store.User me = byToken(r);
            ImRelay relay = of(r.store);
            if (relay.welcomed.add(me.im_account)) {
                notice(r.store, me.im_account, "欢迎来到夜语陌聊",
                        "欢迎加入夜语陌聊！请文明聊天，遵守<a href=\"" + r.store.app_info.protocol_link + "\">用户协议</a>。");
                official(r.store, me.im_account, "TEXT_LINK", "新人福利", "完善资料，认识更多有趣的人。", null,
                        "h5", "查看详情", r.store.app_info.protocol_link);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", me.im_account);
            return m;
        });

        b.route("/im/send", r -> {
            Store.User me = byToken(r);
            String target = r.need("target");
            String type = r.param("conversation_type", "PRIVATE");
            String objectName = r.need("object_name");
            ImRelay relay = of(r.store);
            Store.User peer = r.store.userByIm(target);
            if (peer == null) {
                throw new ApiError(ApiError.BAD_PARAM, "没有这个用户");
            }
            if (peer.blacklist.contains(me.user_id)) {
                throw new ApiError(REJECTED_BY_BLACKLIST, "对方已把你拉黑");
            }
            String id = r.param("message_id", UUID.randomUUID().toString());
            Msg known = relay.find(id);
            if (known != null) {
                return known.wire();
            }
            long sentTime = Long.parseLong(r.param("sent_time", "0"));
            Msg m = relay.store(id, me.im_account, target, type, objectName, r.param("content", "{}"),
                    sentTime > 0 ? sentTime : System.currentTimeMillis());
            relay.enqueue(target, m.wire(), null);
            if (MessageRoutes.limitApplies(me, peer) && relay.sentSinceReply(me.im_account, target) == MessageRoutes.FREE_MESSAGES) {
                Map<String, Object> obj = new LinkedHashMap<>();
                obj.put("chat_user_id", peer.user_id);
                command(r.store, me.im_account, "msg_chat_limit", obj);
            }
            r.store.notifyAll();
            return m.wire();
        });

        b.route("/im/poll", r -> {
            Store.User me = byToken(r);
            ImRelay relay = of(r.store);
            long after = relay.acked.getOrDefault(me.im_account, 0L);
            String cursor = r.param("cursor");
            if (cursor != null && !cursor.isEmpty()) {
                after = Math.max(after, Long.parseLong(cursor));
                relay.acked.put(me.im_account, after);
            }
            List<Entry> queue = relay.queues.computeIfAbsent(me.im_account, k -> new ArrayList<>());
            final long ack = relay.acked.getOrDefault(me.im_account, 0L);
            queue.removeIf(e -> e.seq <= ack);
            List<Object> msgs = new ArrayList<>();
            List<Object> recalls = new ArrayList<>();
            long last = after;
            for (Entry e : queue) {
                if (e.seq > after) {
                    (e.message != null ? msgs : recalls).add(e.message != null ? e.message : e.recall);
                    last = e.seq;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cursor", last);
            m.put("messages", msgs);
            m.put("recalls", recalls);
            return m;
        });

        b.route("/im/recall", r -> {
            Store.User me = byToken(r);
            ImRelay relay = of(r.store);
            Msg m = relay.find(r.need("message_id"));
            if (m == null || !m.sender.equals(me.im_account) || m.recalledBy != null) {
                throw new ApiError(RECALL_PARAMETER_INVALID, "无法撤回这条消息");
            }
            m.recalledBy = me.im_account;
            m.recallTime = System.currentTimeMillis();
            Map<String, Object> recall = new LinkedHashMap<>();
            recall.put("message_id", m.id);
            recall.put("operator", me.im_account);
            recall.put("recall_time", m.recallTime);
            relay.enqueue(m.target, null, recall);
            r.store.notifyAll();
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("recall_time", m.recallTime);
            return res;
        });

        b.route("/im/history", r -> {
            Store.User me = byToken(r);
            ImRelay relay = of(r.store);
            String type = r.param("conversation_type", "PRIVATE");
            String target = r.need("target");
            long before = Long.parseLong(r.param("before", "0"));
            int count = r.intParam("count", 20);
            List<Object> list = new ArrayList<>();
            for (int i = relay.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                Msg m = relay.messages.get(i);
                boolean mine = m.type.equals(type) && ((m.sender.equals(target) && m.target.equals(me.im_account))
                        || ("PRIVATE".equals(type) && m.sender.equals(me.im_account) && m.target.equals(target)));
                if (mine && (before <= 0 || m.sentTime < before)) {
                    list.add(m.wire());
                }
            }
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("messages", list);
            return res;
        });

        b.route("/im/upload", r -> {
            byToken(r);
            byte[] bytes;
            String name;
            if (!r.files.isEmpty()) {
                Req.Upload up = r.files.values().iterator().next();
                bytes = up.bytes;
                name = up.filename;
            } else {
                // a raw body (application/octet-stream), named by the query string
                bytes = r.raw;
                name = r.param("name", "file");
            }
            String safe = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
            File f = new File(r.backend.mediaDir(), "im_" + r.store.randomHex(6) + "_" + safe);
            try {
                Files.write(f.toPath(), bytes);
            } catch (IOException e) {
                throw new ApiError(500, "保存文件失败");
            }
            f.deleteOnExit();
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("url", Backend.mediaUrl(f.getName()));
            return res;
        });
    }
}
