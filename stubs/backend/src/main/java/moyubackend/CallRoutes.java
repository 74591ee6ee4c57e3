// Backend stand-in (the app's own server can't be had): voice calls. Price and permission to call
// (index/call, quick matching, the new user's free call, the waiting list), the call records kept from
// what the relay (RtmRelay) passes on, billing while a call runs (the caller pays the callee's price
// per minute, charged at the start of each minute), the server's command messages about a call
// (RC:CmdMsg through ImRelay) and the call history.
package moyubackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CallRoutes implements RtmRelay.Listener {

    static final int CALLEE_OFFLINE = 100013;
    static final int CALLEE_BUSY = 100014;
    static final int NO_COIN = 100007;
    static final int LACK_COIN = 100008;
    static final int NO_FIRST_RECHARGE = 100009;
    /** Length of a billed minute in ms; a test may shorten it with -Dmoyu.call.minute_ms. */
    static final String MINUTE_PROPERTY = "moyu.call.minute_ms";
    /** Minutes a new user's free call lasts. */
    static final int FREE_MINUTES = 1;
    private static final int PAGE_SIZE = 20;

    static final int NORMAL = 0;
    static final int NEW_FREE = 1;
    static final int QUICK = 2;

    /** One call, from the permission (index/call...) to its end. */
    static class Call {
        int caller;
        int callee;
        int type;
        double price;
        String call_id;
        String channel_id;
        /** 0 permitted, 1 ringing, 2 connected, 3 ended. */
        int state;
        /** How it ended: "cancel", "refuse", "expire", "offline", "hangup", "no_coin", "free_over", "dropped". */
        String end;
        long asked = System.currentTimeMillis();
        long start;
        long stop;
        int minutes;
        int cost;
        int gain;
        boolean lackSent;
        transient ScheduledFuture<?> tick;
    }

    private static CallRoutes current;

    private final Store store;
    private final RtmRelay relay;
    private final List<Call> calls = new ArrayList<>();
    /** Users who have had their free call. */
    private final Set<Integer> freeUsed = new HashSet<>();
    /** Waiting list: user_id -> call_type (1 new free, 2 quick), oldest first. */
    private final Map<Integer, Integer> waiting = new LinkedHashMap<>();
    /** Per caller, hosts that did not take the current quick / free match. */
    private final Map<Integer, Set<Integer>> passed = new LinkedHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "moyu-call-billing");
        t.setDaemon(true);
        return t;
    });
    private final Random random = new Random();

    private CallRoutes(Backend b) {
        store = b.store();
        relay = new RtmRelay(store, this);
    }

    static void register(Backend b) {
        CallRoutes c = new CallRoutes(b);
        current = c;
        c.relay.register(b);
        c.routes(b);
    }

    /** Whether u may still have the new user's free call (for index/pop_detail's new_gift). */
    public static boolean hasFreeCall(Store.User u) {
        CallRoutes c = current;
        return c != null && u.is_host == 0 && !c.freeUsed.contains(u.user_id);
    }

    /** Whether the user is in a call (ringing or connected). */
    public static boolean isBusy(Store.User u) {
        CallRoutes c = current;
        return c != null && c.busy(u.user_id);
    }

    /** Whether the user's call client is online (reachable for a call). */
    public static boolean isOnline(Store.User u) {
        CallRoutes c = current;
        return c != null && c.relay.isOnline(u.im_account);
    }

    private void routes(Backend b) {
        b.route("/index/get/coin_setting", r -> {
            r.me();
            Store.User host = user(r.intParam("host_id", 0));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("host_id", host.user_id);
            m.put("coin_setting", host.coin_setting);
            return m;
        });

        b.route("/index/call", r -> {
            Store.User me = r.me();
            Store.User host = user(r.intParam("host_user_id", 0));
            if (host == me) {
                throw new ApiError(ApiError.BAD_PARAM, "不能呼叫自己");
            }
            checkCaller(me);
            if (busy(host.user_id)) {
                throw new ApiError(CALLEE_BUSY, "对方正在通话中，请稍后再拨");
            }
            if (!relay.isOnline(host.im_account)) {
                throw new ApiError(CALLEE_OFFLINE, "对方当前不在线，请稍后再拨");
            }
            checkCoins(me, host.coin_setting);
            permit(me, host, NORMAL);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("permit", 1);
            m.put("user_info", MessageRoutes.conversationBean(host));
            return m;
        });

        b.route("/index/call/quick", r -> {
            Store.User me = r.me();
            String[] range = r.need("coin_option").split("-");
            double min;
            double max;
            try {
                min = Double.parseDouble(range[0].trim());
                max = range.length > 1 ? Double.parseDouble(range[1].trim()) : min;
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.BAD_PARAM, "价格区间不对");
            }
            checkCaller(me);
            checkCoins(me, min);
            Store.User host = match(me, min, max, me.coins());
            if (host == null) {
                throw new ApiError(CALLEE_OFFLINE, "暂时没有空闲的主播，是否继续等待？");
            }
            waiting.remove(me.user_id);
            permit(me, host, QUICK);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_info", MessageRoutes.conversationBean(host));
            return m;
        });

        b.route("/index/call/new_free", r -> {
            Store.User me = r.me();
            if (!hasFreeCall(me)) {
                throw new ApiError(ApiError.BAD_PARAM, "新人免费通话已使用");
            }
            checkCaller(me);
            Store.User host = match(me, 0, Double.MAX_VALUE, Double.MAX_VALUE);
            if (host == null) {
                throw new ApiError(CALLEE_OFFLINE, "暂时没有空闲的主播，是否继续等待？");
            }
            waiting.remove(me.user_id);
            permit(me, host, NEW_FREE);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_info", MessageRoutes.conversationBean(host));
            return m;
        });

        b.route("/index/waiting", r -> {
            Store.User me = r.me();
            int type = r.intParam("call_type", QUICK);
            if (type != NEW_FREE && type != QUICK) {
                throw new ApiError(ApiError.BAD_PARAM, "call_type 不对");
            }
            waiting.remove(me.user_id);
            waiting.put(me.user_id, type);
            return new LinkedHashMap<String, Object>();
        });

        b.route("/message/voicecall/list", r -> {
            Store.User me = r.me();
            int page = Math.max(1, r.intParam("page", 1));
            List<Call> mine = new ArrayList<>();
            for (Call c : calls) {
                if (c.state != 0 && (c.caller == me.user_id || c.callee == me.user_id)) {
                    mine.add(c);
                }
            }
            Collections.reverse(mine);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < mine.size() && i < page * PAGE_SIZE; i++) {
                list.add(row(me, mine.get(i)));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("list", list);
            return m;
        });

        b.route("/index/call_detail", r -> {
            Store.User me = r.me();
            String channel = r.need("channel_id");
            for (Call c : calls) {
                if (channel.equals(c.channel_id) && (c.caller == me.user_id || c.callee == me.user_id)) {
                    return detail(me, c);
                }
            }
            throw new ApiError(ApiError.BAD_PARAM, "没有这条通话记录");
        });
    }

    // ---- permission ----

    private void checkCaller(Store.User me) throws ApiError {
        if (!me.phone_bound) {
            throw new ApiError(ApiError.BIND_PHONE, "为了您的账号安全，通话前请先绑定手机号");
        }
        if (busy(me.user_id)) {
            throw new ApiError(CALLEE_BUSY, "您正在通话中");
        }
    }

    /** The caller must have a minute at price, unless the call is free. */
    private static void checkCoins(Store.User me, double price) throws ApiError {
        int minute = (int) Math.ceil(price);
        if (me.coins() >= minute) {
            return;
        }
        if (me.recharge_time == null) {
            throw new ApiError(NO_FIRST_RECHARGE, "您尚未首次充值，充值后即可和主播通话");
        }
        if (me.coins() == 0) {
            throw new ApiError(NO_COIN, "您的金币余额为0，请充值后再拨");
        }
        throw new ApiError(LACK_COIN, "您的金币不足一分钟通话，请充值后再拨");
    }

    /** A free, online host in the price range the caller can pay a minute of, not one who passed already. */
    private Store.User match(Store.User me, double min, double max, double coins) {
        Set<Integer> skip = passed.computeIfAbsent(me.user_id, k -> new HashSet<>());
        List<Store.User> hosts = new ArrayList<>();
        for (Store.User u : store.users) {
            if (u.is_host == 1 && u != me && u.coin_setting >= min && u.coin_setting <= max
                    && Math.ceil(u.coin_setting) <= coins && relay.isOnline(u.im_account)
                    && !busy(u.user_id) && !skip.contains(u.user_id)
                    && !me.blacklist.contains(u.user_id) && !u.blacklist.contains(me.user_id)) {
                hosts.add(u);
            }
        }
        return hosts.isEmpty() ? null : hosts.get(random.nextInt(hosts.size()));
    }

    /** Records the permitted call; the invitation the caller then sends makes it ring. */
    private Call permit(Store.User me, Store.User host, int type) {
        for (Call c : calls) {
            if (c.state == 0 && c.caller == me.user_id) {
                c.state = 3;
            }
        }
        Call c = new Call();
        c.caller = me.user_id;
        c.callee = host.user_id;
        c.type = type;
        c.price = type == NEW_FREE ? 0 : host.coin_setting;
        calls.add(c);
        return c;
    }

    private boolean busy(int userId) {
        for (Call c : calls) {
            if ((c.state == 1 || c.state == 2) && (c.caller == userId || c.callee == userId)) {
                return true;
            }
        }
        return false;
    }

    // ---- what the relay passes on ----

    @Override
    public void onEvent(Map<String, Object> event, boolean delivered) {
        String kind = (String) event.get("kind");
        String callId = (String) event.get("call_id");
        if ("invite".equals(kind)) {
            Store.User from = store.userByIm((String) event.get("from"));
            Store.User to = store.userByIm((String) event.get("to"));
            Call c = null;
            for (Call p : calls) {
                if (p.state == 0 && p.caller == from.user_id && p.callee == to.user_id) {
                    c = p;
                }
            }
            if (c == null) {
                c = permit(from, to, NORMAL);
            }
            c.call_id = callId;
            c.channel_id = (String) event.get("channel_id");
            c.state = 1;
            if (!delivered) {
                end(c, "offline");
            }
            return;
        }
        Call c = byCallId(callId);
        if (c == null || c.state != 1) {
            return;
        }
        if ("accept".equals(kind)) {
            connect(c);
        } else if ("refuse".equals(kind) || "cancel".equals(kind) || "expire".equals(kind)) {
            end(c, kind);
        }
    }

    @Override
    public void onChannelLeft(String channel, int uid, boolean dropped, int members) {
        for (Call c : calls) {
            if (c.state == 2 && channel.equals(c.channel_id)) {
                end(c, dropped ? "dropped" : "hangup");
            }
        }
    }

    private Call byCallId(String callId) {
        for (Call c : calls) {
            if (callId != null && callId.equals(c.call_id)) {
                return c;
            }
        }
        return null;
    }

    // ---- billing ----

    private void connect(Call c) {
        c.state = 2;
        c.start = System.currentTimeMillis();
        passed.remove(c.caller);
        long minute = Long.getLong(MINUTE_PROPERTY, 60000L);
        c.tick = timer.scheduleAtFixedRate(() -> {
            synchronized (store) {
                minute(c);
            }
        }, 0, minute, TimeUnit.MILLISECONDS);
    }

    /** Start of a minute: charge it, or end the call when it can't be paid (or the free time is over). */
    private void minute(Call c) {
        if (c.state != 2) {
            return;
        }
        Store.User caller = store.user(c.caller);
        Store.User callee = store.user(c.callee);
        if (c.type == NEW_FREE) {
            if (c.minutes >= FREE_MINUTES) {
                command(caller, "msg_hangup_call", "tip", "新人免费通话时间已用完");
                command(callee, "msg_hangup_called", "tip", "对方的免费通话时间已用完");
                end(c, "free_over");
                return;
            }
            c.minutes++;
            return;
        }
        int price = (int) Math.ceil(c.price);
        if (caller.coins() < price) {
            command(caller, "msg_no_coin", null, null);
            command(callee, "msg_hangup_called", "tip", "对方余额不足，通话已结束");
            end(c, "no_coin");
            return;
        }
        c.minutes++;
        if (price > 0) {
            int fromRecharge = Math.min(price, caller.recharge_coin);
            caller.recharge_coin -= fromRecharge;
            caller.income_coin -= price - fromRecharge;
            callee.income_coin += price;
            callee.total_income_coin += price;
            c.cost += price;
            c.gain += price;
            store.recordCoinChange(caller, -price, "与" + callee.nick_name + "语音通话");
            store.recordCoinChange(callee, price, "与" + caller.nick_name + "语音通话收入");
        }
        if (!c.lackSent && caller.coins() < price) {
            c.lackSent = true;
            command(caller, "msg_lack_coin", null, null);
        }
    }

    private void end(Call c, String how) {
        if (c.state == 3) {
            return;
        }
        boolean wasConnected = c.state == 2;
        c.state = 3;
        c.end = how;
        c.stop = System.currentTimeMillis();
        if (c.tick != null) {
            c.tick.cancel(false);
        }
        Store.User caller = store.user(c.caller);
        if (wasConnected) {
            if (c.type == NEW_FREE) {
                freeUsed.add(c.caller);
            }
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("new_free", c.type == NEW_FREE ? 1 : 0);
            command(caller, "msg_call_over", obj);
        } else if (c.type != NORMAL && !"cancel".equals(how)) {
            // the matched host did not take it: match another
            passed.computeIfAbsent(c.caller, k -> new HashSet<>()).add(c.callee);
            command(caller, c.type == NEW_FREE ? "msg_change_host_for_new" : "msg_change_host_for_quick", null, null);
        }
        // the callee is free again: the first one waiting gets another try
        for (Map.Entry<Integer, Integer> w : waiting.entrySet()) {
            Store.User u = store.user(w.getKey());
            if (u != null && !busy(u.user_id)) {
                waiting.remove(w.getKey());
                command(u, w.getValue() == NEW_FREE ? "msg_change_host_for_new" : "msg_change_host_for_quick", null, null);
                break;
            }
        }
        store.notifyAll();
    }

    /** Sends the server's command message {msg_type, msg_obj} to u. */
    private void command(Store.User u, String type, String key, String value) {
        Map<String, Object> obj = new LinkedHashMap<>();
        if (key != null) {
            obj.put(key, value);
        }
        command(u, type, obj);
    }

    private void command(Store.User u, String type, Map<String, Object> obj) {
        ImRelay.command(store, u.im_account, type, obj);
    }

    // ---- answers ----

    private Store.User user(int userId) throws ApiError {
        Store.User u = store.user(userId);
        if (u == null) {
            throw new ApiError(ApiError.BAD_PARAM, "用户不存在");
        }
        return u;
    }

    /** CallHistoriesBean.ListBean of c as me sees it. */
    private Map<String, Object> row(Store.User me, Call c) {
        Store.User peer = store.user(c.caller == me.user_id ? c.callee : c.caller);
        boolean connected = c.start > 0;
        String status;
        if (connected) {
            status = "通话时长 " + duration(c);
        } else if ("cancel".equals(c.end)) {
            status = c.caller == me.user_id ? "已取消" : "对方已取消";
        } else if ("refuse".equals(c.end)) {
            status = c.caller == me.user_id ? "对方已拒绝" : "已拒绝";
        } else if (c.state == 1) {
            status = "呼叫中";
        } else {
            status = c.caller == me.user_id ? "对方未接听" : "未接听";
        }
        boolean canCall = peer.is_host == 1 && me.is_host == 0;
        boolean free = relay.isOnline(peer.im_account) && !busy(peer.user_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", peer.user_id);
        m.put("nick_name", peer.nick_name);
        m.put("avatar", peer.avatar);
        m.put("gender", peer.gender);
        m.put("age", peer.age);
        m.put("coin_setting", peer.coin_setting);
        m.put("call_time", time(connected ? c.start : c.asked));
        m.put("call_status", status);
        m.put("status", connected ? 1 : 0);
        m.put("channel_id", c.channel_id);
        m.put("can_call", canCall ? 1 : 0);
        m.put("button_status", free ? 1 : 0);
        m.put("button_text", free ? "回拨" : (busy(peer.user_id) ? "忙碌" : "离线"));
        return m;
    }

    /** CallDetailBean of c as me sees it (call_role 1 caller, 2 callee). */
    private Map<String, Object> detail(Store.User me, Call c) {
        boolean caller = c.caller == me.user_id;
        Store.User peer = store.user(caller ? c.callee : c.caller);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("call_role", caller ? 1 : 2);
        m.put("call_id", c.call_id);
        m.put("chat_user_id", peer.user_id);
        m.put("chat_nick_name", peer.nick_name);
        m.put("chat_avatar", peer.avatar);
        m.put("cost_coin", c.cost + "金币");
        m.put("gain_coin", c.gain + "金币");
        m.put("call_duration", duration(c));
        m.put("start_time", c.start > 0 ? time(c.start) : "");
        m.put("end_time", c.start > 0 && c.stop > 0 ? time(c.stop) : "");
        return m;
    }

    private static String duration(Call c) {
        long s = c.start == 0 ? 0 : ((c.stop > 0 ? c.stop : System.currentTimeMillis()) - c.start) / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }
}
