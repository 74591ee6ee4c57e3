/*
 * Robolectric tests that drive the account, top-up and payment-result screens against an
 * in-process backend, whose store the tests read and edit directly. Each test signs in its own
 * phone number, so orders and balances in the shared store can be picked out by user id. Store
 * edits sit inside `synchronized (backend.store())` blocks so they do not interleave with request
 * handling. The WeChat tests build the intent the WeChat app would deliver with `weChatPayReturn`
 * and launch `WXPayEntryActivity` with it. The Alipay test opens its result screen directly and
 * watches `MessageEvent` for the pay-success event.
 */
package com.pelsalio.moyuapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.me.MyAccountActivity;
import com.pelsalio.moyuapp.ui.me.TopUpMoneyActivity;
import com.pelsalio.moyuapp.ui.me.WithdrawActivity;
import com.pelsalio.moyuapp.ui.me.WithdrawBindActivity;
import com.pelsalio.moyuapp.ui.me.ZhiFuBaoPayResultActivity;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Observer;

import moyubackend.MeRoutes;
import moyubackend.Store;

/** Account page, top-up and the two pay result screens. */
public class PayTest extends MeAppTest {

    /**
     * Returns the current text of the `TextView` with this id under `root`. A view of another type
     * fails the cast, and a missing id fails with a NullPointerException, so a wrong id shows up
     * as an error rather than an empty string.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lists the orders of every user in the store, so callers filter by `user_id` or prepay id
     * themselves.
     */
    private List<MeRoutes.Order> orders() {
        return MeRoutes.orders(backend.store());
    }

    /** What the WeChat app sends back to WXPayEntryActivity after paying the order with this prepay id. */
    private static Intent weChatPayReturn(String prepayId) {
        // `errCode` 0 is the success code in the WeChat SDK. `toBundle` copies the response fields
        // into the extras that the entry activity reads back.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = prepayId;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // `content` and `sdkVersion` are also passed to the checksum call below, so a change to
        // either must reach both places or the extras disagree.
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdkVersion = 0x27000D41;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        // The command type marks the intent as a payment response, not some other SDK message.
        intent.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        return intent;
    }

    @Test
    public void accountShowsBalancesAndWithdrawNeedsAReceivingAccount() {
        // Balances are written straight into the store. The expected total 150 is recharge 100
        // plus income 50, while the cumulative income of 80 is shown on its own and is not added
        // in.
        Store.User me = signInUser("13988000501");
        synchronized (backend.store()) {
            me.recharge_coin = 100;
            me.income_coin = 50;
            me.total_income_coin = 80;
        }
        MyAccountActivity account = start(MyAccountActivity.class);
        View root = account.getWindow().getDecorView();
        waitFor("balances", () -> text(root, R.id.tv_money).equals("150"));
        assertEquals("100", text(root, R.id.tv_invest_money));
        assertEquals("50", text(root, R.id.tv_income));
        assertEquals("80", text(root, R.id.tv_add_up_money));

        // No receiving account is bound yet, so the withdraw button has to route to the bind
        // screen.
        account.findViewById(R.id.tv_tixian).performClick();
        assertEquals(WithdrawBindActivity.class.getName(), nextStarted("bind screen").getComponent().getClassName());

        // Binding through the backend changes only the store. The test copies the store's
        // `withdraw_info` into the cached profile in `Shareds`, and after that the same button
        // opens the withdraw screen.
        Shareds shareds = Shareds.getInstance();
        post("/user/withdraw/bind", shareds.getToken(), JsonObject.class, "name", "李四", "account", "ls@example.com");
        LoginBean.UserInfoBean info = shareds.getMyInfo();
        info.setWithdraw_info(me.withdraw_info);
        shareds.setMyInfo(info);
        account.findViewById(R.id.tv_tixian).performClick();
        assertEquals(WithdrawActivity.class.getName(), nextStarted("withdraw screen").getComponent().getClassName());
    }

    @Test
    public void topUpCreatesAnUnpaidOrderForTheChosenOption() {
        Store.User me = signInUser("13988000502");
        MyAccountActivity account = start(MyAccountActivity.class);
        account.findViewById(R.id.tv_chongzhi).performClick();
        TopUpMoneyActivity topUp = launch(nextStarted("top-up"));
        RecyclerView options = topUp.findViewById(R.id.rv_list);
        View root = topUp.getWindow().getDecorView();
        // Six top-up options are expected. Before any tap the pay value reads 6, which is the
        // first option's price.
        waitFor("options", () -> options.getChildCount() == 6);
        assertEquals("6", text(root, R.id.tv_pay_value));
        assertEquals(View.VISIBLE, topUp.findViewById(R.id.tv_hint).getVisibility());

        // Tapping the second option changes the pay value to 30. The Alipay order created later
        // carries 300 coins for that price.
        options.getChildAt(1).findViewById(R.id.ll_money).performClick();
        assertEquals("30", text(root, R.id.tv_pay_value));
        // The first pay tap runs with the default channel, which the order assertions below show
        // is WeChat.
        topUp.findViewById(R.id.v_pay).performClick();
        waitFor("wechat order", () -> orders().stream().anyMatch(o -> o.user_id == me.user_id));
        topUp.findViewById(R.id.tv_zhifubao_pay).performClick();
        topUp.findViewById(R.id.v_pay).performClick();

        waitFor("alipay answer", () -> "您已取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // The test assumes `orders()` keeps creation order, so the WeChat order is index 0 and the
        // Alipay order index 1. Status 0 and an unchanged coin total of 0 show that creating an
        // order pays nothing.
        MeRoutes.Order[] mine = orders().stream().filter(o -> o.user_id == me.user_id).toArray(MeRoutes.Order[]::new);
        assertEquals(2, mine.length);
        assertEquals("wechat", mine[0].pay_channel);
        assertEquals("alipay", mine[1].pay_channel);
        assertEquals(300, mine[1].coin);
        assertEquals(0, mine[1].status);
        assertEquals(0, me.coins());
    }

    @Test
    public void weChatReturnShowsAPaidOrderAndTellsTheOpenScreens() {
        String token = signIn("13988000503").getToken();
        // Creates an order for 980 coins at a price of 98 through the real route. The returned
        // `prepayid` is what ties the WeChat return intent back to this order.
        JsonObject created = post("/coin/order/create", token, JsonObject.class,
                "recharge_coin", "980", "pay_money", "98", "pay_channel", "wechat", "subject_id", "3");
        String prepayId = created.getAsJsonObject("wechatpay_info").get("prepayid").getAsString();
        synchronized (backend.store()) {
            // what a payment service's notice would do; no backend code confirms a payment
            MeRoutes.Order order = orders().stream().filter(o -> o.wx_prepay_id.equals(prepayId)).findFirst().get();
            order.status = 1;
            Store.User me = backend.store().user(order.user_id);
            me.recharge_coin += order.coin;
            backend.store().recordCoinChange(me, order.coin, "充值");
        }
        // The account and top-up screens are opened before the result screen, so they already
        // exist when it announces the payment and can react to it.
        MyAccountActivity account = start(MyAccountActivity.class);
        TopUpMoneyActivity topUp = start(TopUpMoneyActivity.class);

        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayReturn(prepayId)).setup().get();

        // The amount shown is the order's `pay_money` (98), not its coin count.
        waitFor("amount", () -> text(result.getWindow().getDecorView(), R.id.tv_pay_money).equals("98"));
        result.findViewById(R.id.tv_ok).performClick();
        assertTrue(result.isFinishing());
        assertTrue("top-up opened from a dialog closes on pay_success", topUp.isFinishing());
        // The refreshed total of 980 is the credited `recharge_coin` plus an income of 0.
        waitFor("account refreshed", () -> text(account.getWindow().getDecorView(), R.id.tv_money).equals("980"));
    }

    @Test
    public void weChatReturnForAnUnpaidOrderSaysSoAndCloses() {
        String token = signIn("13988000504").getToken();
        JsonObject created = post("/coin/order/create", token, JsonObject.class,
                "recharge_coin", "60", "pay_money", "6", "pay_channel", "wechat", "subject_id", "1");
        String prepayId = created.getAsJsonObject("wechatpay_info").get("prepayid").getAsString();

        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayReturn(prepayId)).setup().get();

        waitFor("closed", result::isFinishing);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayResultShowsTheAmountAndSendsPaySuccess() {
        signInUser("13988000505");
        // A one-element array lets the lambda record a result. `|=` keeps the flag true once any
        // pay-success `EventBean` arrives, even if other events follow.
        boolean[] told = new boolean[1];
        Observer observer = (o, arg) -> told[0] |= arg instanceof EventBean && ((EventBean) arg).isPay_success();
        MessageEvent.getInstance().addObserver(observer);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhiFuBaoPayResultActivity.class);
            intent.putExtra("money", "30");
            ZhiFuBaoPayResultActivity result = launch(intent);
            assertEquals("30", text(result.getWindow().getDecorView(), R.id.tv_pay_money));

            result.findViewById(R.id.tv_ok).performClick();

            assertTrue(told[0]);
            assertTrue(result.isFinishing());
        } finally {
            // Removes the observer even when an assertion fails, so it does not outlive this test
            // on the instance returned by `getInstance`.
            MessageEvent.getInstance().deleteObserver(observer);
        }
    }
}
