// Backend stand-in (the app's own server can't be had): the relay the Agora stand-ins talk to
// (io.rong.imlib.RelayTransport): call signalling events between users under /im/rtm/* and voice
// channel membership under /im/rtc/*. CallRoutes hears every event to keep its call records and billing.
package moyubackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RtmRelay {

    /** A user counts as online while polling: at most this long between polls. */
    static final long ONLINE_MS = 5000;
    /** A channel member without a heartbeat (im/rtc/members) for this long is dropped. */
    static final long RTC_DROP_MS = 4000;

    /** What the call records hear from the relay (called holding the store lock). */
    interface Listener {
        /** An event passed on to "to"; delivered false when "to" was not online. */
        void onEvent(Map<String, Object> event, boolean delivered);

        /** uid left channel (dropped: without im/rtc/leave); members: those still in it. */
        void onChannelLeft(String channel, int uid, boolean dropped, int members);
    }

    private static class Peer {
        long lastPoll;
        boolean loggedIn;
        long seq;
        long acked;
        final List<Map<String, Object>> events = new ArrayList<>();
    }

    private final Store store;
    private final Listener listener;
    private final Map<String, Peer> peers = new HashMap<>();
    /** channel -> uid -> time of the last heartbeat. */
    private final Map<String, Map<Integer, Long>> channels = new HashMap<>();
    /** channel -> uids dropped from it (answered once in im/rtc/members). */
    private final Map<String, List<Integer>> dropped = new HashMap<>();

    RtmRelay(Store store, Listener listener) {
        this.store = store;
        this.listener = listener;
    }

    void register(Backend b) {
        b.route("/im/rtm/login", r -> {
            Store.User u = user(r);
            String token = r.param("token", "");
            if (!token.isEmpty() && !token.equals(u.im_token)) {
                throw new ApiError(31004, "token incorrect");
            }
            Peer p = peer(u.im_account);
            p.loggedIn = true;
            p.lastPoll = System.currentTimeMillis();
            // a new session starts with no old invitations waiting
            p.events.clear();
            p.acked = p.seq;
            return new LinkedHashMap<String, Object>();
        });

        b.route("/im/rtm/logout", r -> {
            peer(user(r).im_account).loggedIn = false;
            return new LinkedHashMap<String, Object>();
        });

        b.route("/im/rtm/send", r -> {
            Map<String, Object> event = new LinkedHashMap<>();
            for (String k : new String[]{"call_id", "kind", "from", "to", "channel_id", "content", "response"}) {
                event.put(k, r.param(k));
            }
            r.need("kind");
            r.need("call_id");
            String to = r.need("to");
            if (store.userByIm(r.need("from")) == null || store.userByIm(to) == null) {
                throw new ApiError(ApiError.BAD_PARAM, "no such user");
            }
            boolean delivered = isOnline(to);
            if (delivered) {
                Peer p = peer(to);
                p.events.add(event);
                event.put("seq", ++p.seq);
            }
            listener.onEvent(event, delivered);
            store.notifyAll();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("delivered", delivered);
            return m;
        });

        b.route("/im/rtm/poll", r -> {
            Peer p = peer(user(r).im_account);
            if (!p.loggedIn) {
                throw new ApiError(ApiError.NOT_LOGGED_IN, "rtm not logged in");
            }
            p.lastPoll = System.currentTimeMillis();
            String cursor = r.param("cursor");
            if (cursor != null) {
                p.acked = Math.max(p.acked, Long.parseLong(cursor));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Iterator<Map<String, Object>> it = p.events.iterator(); it.hasNext(); ) {
                Map<String, Object> e = it.next();
                if ((Long) e.get("seq") <= p.acked) {
                    it.remove();
                } else {
                    out.add(e);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cursor", p.seq);
            m.put("events", out);
            return m;
        });

        b.route("/im/rtc/join", r -> {
            String channel = r.need("channel");
            int uid = r.intParam("uid", 0);
            channels.computeIfAbsent(channel, c -> new LinkedHashMap<>()).put(uid, System.currentTimeMillis());
            return members(channel, false);
        });

        b.route("/im/rtc/members", r -> {
            String channel = r.need("channel");
            int uid = r.intParam("uid", 0);
            Map<Integer, Long> members = channels.get(channel);
            if (members != null && members.containsKey(uid)) {
                members.put(uid, System.currentTimeMillis());
            }
            return members(channel, true);
        });

        b.route("/im/rtc/leave", r -> {
            String channel = r.need("channel");
            int uid = r.intParam("uid", 0);
            Map<Integer, Long> members = channels.get(channel);
            if (members != null && members.remove(uid) != null) {
                listener.onChannelLeft(channel, uid, false, members.size());
                if (members.isEmpty()) {
                    channels.remove(channel);
                    dropped.remove(channel);
                }
            }
            return new LinkedHashMap<String, Object>();
        });
    }

    /** Whether the user with this IM account is logged in and polling. */
    boolean isOnline(String imAccount) {
        Peer p = peers.get(imAccount);
        return p != null && p.loggedIn && System.currentTimeMillis() - p.lastPoll <= ONLINE_MS;
    }

    /** Members of channel after dropping those without a heartbeat; "dropped" answered once when asked. */
    private Map<String, Object> members(String channel, boolean withDropped) {
        Map<Integer, Long> members = channels.getOrDefault(channel, new LinkedHashMap<>());
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<Integer, Long>> it = members.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Long> e = it.next();
            if (now - e.getValue() > RTC_DROP_MS) {
                it.remove();
                dropped.computeIfAbsent(channel, c -> new ArrayList<>()).add(e.getKey());
                listener.onChannelLeft(channel, e.getKey(), true, members.size());
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("members", new ArrayList<>(members.keySet()));
        if (withDropped) {
            List<Integer> d = dropped.remove(channel);
            m.put("dropped", d == null ? new ArrayList<Integer>() : d);
        }
        return m;
    }

    private Store.User user(Req r) throws ApiError {
        Store.User u = store.userByIm(r.need("user_id"));
        if (u == null) {
            throw new ApiError(ApiError.BAD_PARAM, "no such user");
        }
        return u;
    }

    private Peer peer(String imAccount) {
        return peers.computeIfAbsent(imAccount, k -> new Peer());
    }
}
