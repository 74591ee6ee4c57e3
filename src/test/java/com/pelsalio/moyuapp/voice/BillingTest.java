package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import moyubackend.Store;

public class BillingTest extends VoiceTest {

    @Test
    public void callerPaysEachMinuteIsWarnedAndCutOffWhenOut() {
        Store.User mine = startApp(25);
        imOnline();
        Peer host = host("计费主播", 10);
        System.setProperty("moyu.call.minute_ms", "2500");

        CallDialog dialog = new CallDialog(main, host.userId, 10);
        dialog.show();
        View call = dialog.findViewById(R.id.fl_call);
        waitFor("the price loaded", call::isEnabled);
        call.performClick();
        InviteVoiceTelephony_swActivity screen = launch(nextStarted("the call screen"));
        waitFor("the host rung", () -> host.event("invite") != null);
        JsonObject invite = host.event("invite");
        host.answer(invite, "accept");
        host.join(invite.get("channel_id").getAsString());

        waitFor("the first minute paid", () -> mine.coins() == 15);
        View hint = screen.findViewById(R.id.ll_chongzhi_hint);
        assertEquals(View.GONE, hint.getVisibility());
        waitFor("less than a minute left: the recharge hint", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals(5, mine.coins());
        waitFor("out of coins: the call cut off", screen::isFinishing);
        assertEquals("您的账户没有余额了", ShadowToast.getTextOfLatestToast());

        assertEquals(20, user(host.userId).income_coin);
        int paid = 0;
        int got = 0;
        for (Store.CoinChange c : backend.store().coinChanges) {
            paid += c.user_id == mine.user_id ? c.coin : 0;
            got += c.user_id == host.userId ? c.coin : 0;
        }
        assertEquals(-20, paid);
        assertEquals(20, got);
        JsonObject detail = post("/index/call_detail", me.getToken(), JsonObject.class,
                "channel_id", invite.get("channel_id").getAsString());
        assertEquals("20金币", detail.get("cost_coin").getAsString());
        assertTrue(detail.get("end_time").getAsString().length() > 0);
    }
}
