// Backend stand-in (the app's own server can't be had): the "me" area — coin balances and their ledger,
// recharge options and orders (never paid: no payment service answers here), the receiving account and
// withdrawals, the black list, fans / following / visitors, the call price and the skill list.
package moyubackend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeRoutes {

    /** A recharge order; status 0 unpaid, 1 paid. */
    public static class Order {
        public int user_id;
        public String out_trade_no;
        public String wx_prepay_id;
        public int subject_id;
        public int coin;
        public String pay_money;
        public String pay_channel;
        public int status;
        public String create_time;
    }

    static final int NO_WITHDRAW_ACCOUNT = 100016;
    /** The WeChat app id the app registers (TopUpMoneyActivity). */
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WECHAT_PARTNER_ID = "1900000109";

    /** A price option's sub_text names the level it needs, e.g. "等级≥3可选". */
    private static final Pattern LEVEL_NEEDED = Pattern.compile("等级≥(\\d+)");

    private static final Map<Store, List<Order>> ORDERS = new WeakHashMap<>();

    /** The orders a store's backend has made (guarded by the store's monitor). */
    public static List<Order> orders(Store store) {
        synchronized (store) {
            return ORDERS.computeIfAbsent(store, s -> new ArrayList<>());
        }
    }

    static void register(Backend b) {
        b.route("/coin/my_info", r -> {
            Store.User me = r.me();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("total_coin", me.coins());
            m.put("total_income_coin", me.total_income_coin);
            m.put("recharge_coin", me.recharge_coin);
            m.put("income_coin", me.income_coin);
            return m;
        });

        b.route("/coin/detail/list", r -> {
            Store.User me = r.me();
            List<Map<String, Object>> list = new ArrayList<>();
            int remain = me.coins();
            for (int i = r.store.coinChanges.size() - 1; i >= 0; i--) {
                Store.CoinChange c = r.store.coinChanges.get(i);
                if (c.user_id != me.user_id) {
                    continue;
                }
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("title", c.desc);
                e.put("log_time", c.time);
                e.put("coin", (c.coin > 0 ? "+" : "") + c.coin);
                e.put("total_remain", remain);
                list.add(e);
                remain -= c.coin;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("list", list);
            return m;
        });

        b.route("/coin/subjects", r -> {
            r.me();
            return r.store.recharge_subjects;
        });

        b.route("/coin/order/create", r -> {
            Store.User me = r.me();
            Store.Subject subject = null;
            for (Store.Subject s : r.store.recharge_subjects.list) {
                if (s.subject_id == r.intParam("subject_id", 0)) {
                    subject = s;
                }
            }
            if (subject == null || subject.coin != r.intParam("recharge_coin", -1)
                    || !subject.rmb.equals(r.param("pay_money"))) {
                throw new ApiError(ApiError.BAD_PARAM, "充值选项已变更，请重新选择");
            }
            String channel = r.need("pay_channel");
            if (!channel.equals("wechat") && !channel.equals("alipay")) {
                throw new ApiError(ApiError.BAD_PARAM, "不支持的支付方式");
            }
            Order o = new Order();
            o.user_id = me.user_id;
            o.out_trade_no = "MY" + System.currentTimeMillis() + r.store.randomHex(3);
            o.wx_prepay_id = "wx" + r.store.randomHex(14);
            o.subject_id = subject.subject_id;
            o.coin = subject.coin;
            o.pay_money = subject.rmb;
            o.pay_channel = channel;
            o.create_time = Store.now();
            orders(r.store).add(o);

            Map<String, Object> m = new LinkedHashMap<>();
            if (channel.equals("alipay")) {
                m.put("alipay_info", "out_trade_no=" + o.out_trade_no + "&total_amount=" + o.pay_money
                        + "&subject=" + o.coin + "金币&timestamp=" + o.create_time);
            } else {
                Map<String, Object> wx = new LinkedHashMap<>();
                wx.put("appid", WECHAT_APP_ID);
                wx.put("partnerid", WECHAT_PARTNER_ID);
                wx.put("prepayid", o.wx_prepay_id);
                wx.put("package", "Sign=WXPay");
                wx.put("noncestr", r.store.randomHex(16));
                wx.put("timestamp", System.currentTimeMillis() / 1000);
                wx.put("sign", sign(wx));
                m.put("wechatpay_info", wx);
            }
            return m;
        });

        b.route("/coin/order/check", r -> {
            Store.User me = r.me();
            String tradeNo = r.param("out_trade_no");
            String prepayId = r.param("wx_prepay_id");
            Order order = null;
            for (Order o : orders(r.store)) {
                if (o.user_id == me.user_id && ((tradeNo != null && tradeNo.equals(o.out_trade_no))
                        || (prepayId != null && prepayId.equals(o.wx_prepay_id)))) {
                    order = o;
                }
            }
            if (order == null) {
                throw new ApiError(ApiError.BAD_PARAM, "订单不存在");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", order.status);
            m.put("pay_money", order.pay_money);
            m.put("status_desc", order.status == 1 ? "支付成功" : "订单未支付");
            return m;
        });

        b.route("/user/withdraw/check", r -> {
            Store.User me = r.me();
            if (me.withdraw_info == null) {
                throw new ApiError(NO_WITHDRAW_ACCOUNT, "请先设置收款账户");
            }
            return new LinkedHashMap<String, Object>();
        });

        b.route("/user/withdraw/bind", r -> {
            Store.User me = r.me();
            Map<String, String> info = new LinkedHashMap<>();
            info.put("name", r.need("name"));
            info.put("account", r.need("account"));
            me.withdraw_info = info;
            return info;
        });

        b.route("/user/withdraw/apply", r -> {
            Store.User me = r.me();
            if (me.withdraw_info == null) {
                throw new ApiError(NO_WITHDRAW_ACCOUNT, "请先设置收款账户");
            }
            int coin = r.intParam("coin", 0);
            if (coin <= 0) {
                throw new ApiError(ApiError.BAD_PARAM, "请输入提现金币数");
            }
            if (coin > me.income_coin) {
                throw new ApiError(ApiError.BAD_PARAM, "可提现金币不足");
            }
            me.income_coin -= coin;
            r.store.recordCoinChange(me, -coin, "提现");
            return new LinkedHashMap<String, Object>();
        });

        b.route("/user/black/list", r -> {
            Store.User me = r.me();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Integer id : reversed(me.blacklist)) {
                Store.User u = r.store.user(id);
                if (u != null) {
                    Map<String, Object> e = row(u, me);
                    e.put("add_time", me.black_time.get(id));
                    list.add(e);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("list", list);
            return m;
        });

        b.route("/user/follow_list", r -> {
            Store.User me = r.me();
            return userList(r.store, me, reversed(me.following));
        });

        b.route("/user/fans_list", r -> {
            Store.User me = r.me();
            List<Integer> fans = new ArrayList<>();
            for (Store.User u : r.store.users) {
                if (u.following.contains(me.user_id)) {
                    fans.add(u.user_id);
                }
            }
            return userList(r.store, me, fans);
        });

        b.route("/user/visit_list", r -> {
            Store.User me = r.me();
            List<Integer> ids = new ArrayList<>();
            for (Integer id : reversed(me.visitors)) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
            return userList(r.store, me, ids);
        });

        b.route("/user/coin/set_detail", r -> {
            Store.User me = r.me();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.PriceOption p : r.store.price_options) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("text", p.text);
                e.put("sub_text", p.sub_text);
                e.put("coin", p.coin);
                e.put("selected", p.coin == me.coin_setting ? 1 : 0);
                list.add(e);
            }
            return list;
        });

        b.route("/user/coin/set_my", r -> {
            Store.User me = r.me();
            double coin = r.doubleParam("my_coin_set", -1);
            for (Store.PriceOption p : r.store.price_options) {
                if (p.coin == coin) {
                    Matcher level = LEVEL_NEEDED.matcher(p.sub_text == null ? "" : p.sub_text);
                    if (level.find() && me.level < Integer.parseInt(level.group(1))) {
                        throw new ApiError(ApiError.BAD_PARAM, "等级达到" + level.group(1) + "级才能设置这个价格");
                    }
                    me.coin_setting = coin;
                    return new LinkedHashMap<String, Object>();
                }
            }
            throw new ApiError(ApiError.BAD_PARAM, "没有这个价格");
        });

        b.route("/user/skill/list", r -> {
            Store.User me = r.me();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Skill s : r.store.skills) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("skill", s.skill);
                e.put("selected", me.skills.contains(s.skill) ? 1 : 0);
                e.put("bg_color", s.bg_color);
                list.add(e);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("list", list);
            return m;
        });
    }

    /** HomeListBean {list: [ItemUserInfoBean]} of these users as me sees them. */
    private static Map<String, Object> userList(Store store, Store.User me, List<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Integer id : ids) {
            Store.User u = store.user(id);
            if (u != null) {
                list.add(row(u, me));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    private static Map<String, Object> row(Store.User u, Store.User me) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("user_id", u.user_id);
        e.put("avatar", u.avatar);
        e.put("nick_name", u.nick_name);
        e.put("gender", u.gender);
        e.put("age", u.age);
        e.put("level", u.level);
        e.put("city", u.city);
        e.put("self_intro", u.self_intro);
        e.put("coin_setting", u.coin_setting);
        e.put("online_status", u.online_status);
        e.put("is_followed", me.following.contains(u.user_id) ? 1 : 0);
        return e;
    }

    private static List<Integer> reversed(List<Integer> ids) {
        List<Integer> copy = new ArrayList<>(ids);
        Collections.reverse(copy);
        return copy;
    }

    /** Signature of the WeChat pay parameters: SHA-256 over the sorted key=value pairs. */
    private static String sign(Map<String, Object> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(k).append('=').append(params.get(k)).append('&');
        }
        try {
            // Unlike WeChat Pay's own app-pay signing, which joins the sorted pairs, appends the
            // merchant API key as key=... and hashes with MD5 or HMAC-SHA256, this takes a plain
            // SHA-256 over the pairs with a trailing '&' and no key. WeChat would therefore not
            // accept this sign. Only the upper-case hex output matches WeChat's form.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : digest) {
                hex.append(String.format("%02X", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
