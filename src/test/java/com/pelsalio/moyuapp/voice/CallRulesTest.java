package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.dialog.CommonDialog;
import com.pelsalio.moyuapp.dialog.CommonTwoDialog;
import com.pelsalio.moyuapp.dialog.OneKeyCallDialog;
import com.pelsalio.moyuapp.ui.home.bean.VoicePopDetailBean;
import com.pelsalio.moyuapp.ui.login.BindPhoneActivity;
import com.pelsalio.moyuapp.ui.voice.AcceptorVoiceTelephony_swActivity;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import moyubackend.Store;

public class CallRulesTest extends VoiceTest {

    private Dialog dialAndGetAnswer(int hostId) {
        CallDialog dialog = new CallDialog(main, hostId, 0);
        dialog.show();
        View call = dialog.findViewById(R.id.fl_call);
        waitFor("the price loaded", call::isEnabled);
        call.performClick();
        waitFor("the answer dialog", () -> ShadowDialog.getLatestDialog() != dialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void unboundPhoneLeadsToBindingAndABusyHostIsSaid() {
        Store.User mine = startApp(100);
        Peer host = host("忙碌主播", 10);
        synchronized (backend.store()) {
            mine.phone_bound = false;
        }
        Dialog bind = dialAndGetAnswer(host.userId);
        assertTrue(bind instanceof CommonDialog);
        bind.findViewById(R.id.tv_ok).performClick();
        assertEquals(BindPhoneActivity.class.getName(), nextStarted("bind phone").getComponent().getClassName());

        synchronized (backend.store()) {
            mine.phone_bound = true;
        }
        Peer other = peer("先来的人", 100);
        post("/index/call", other.token, Object.class, "host_user_id", "" + host.userId);
        other.send("invite", null, host.im, "ch_busy_" + System.nanoTime(), null);
        Dialog busy = dialAndGetAnswer(host.userId);
        assertTrue(busy instanceof CommonTwoDialog);
        assertFalse(ShengWangProxy.getInstance().isCallIng());
    }

    @Test
    public void serverChecksCoinsAndWhoIsThere() {
        Peer host = host("规则主播", 30);
        Peer offline = host("离线主播", 30);
        offline.stop();
        Peer never = peer("没充过", 0);
        synchronized (backend.store()) {
            user(never.userId).recharge_time = null;
        }
        Peer empty = peer("花光了", 0);
        Peer little = peer("不够一分钟", 20);
        Peer rich = peer("有钱", 500);
        String id = "" + host.userId;

        assertEquals(100013, ret("/index/call", rich.token, "host_user_id", "" + offline.userId));
        assertEquals(100009, ret("/index/call", never.token, "host_user_id", id));
        assertEquals(100007, ret("/index/call", empty.token, "host_user_id", id));
        assertEquals(100008, ret("/index/call", little.token, "host_user_id", id));
        assertEquals(100013, ret("/index/call/quick", rich.token, "coin_option", "400-450"));
        assertEquals(0, ret("/index/call", rich.token, "host_user_id", id));
    }

    @Test
    public void refusalAndCancelCloseTheCallScreens() {
        startApp(100);
        Peer host = host("拒接主播", 10);
        CallDialog dialog = new CallDialog(main, host.userId, 10);
        dialog.show();
        View call = dialog.findViewById(R.id.fl_call);
        waitFor("the price loaded", call::isEnabled);
        call.performClick();
        InviteVoiceTelephony_swActivity out = launch(nextStarted("the call screen"));
        waitFor("the host rung", () -> host.event("invite") != null);
        host.answer(host.event("invite"), "refuse");
        waitFor("refused: the call screen closed", out::isFinishing);
        assertFalse(ShengWangProxy.getInstance().isCallIng());

        synchronized (backend.store()) {
            user(me.getUser_info().getUser_id()).is_host = 1;
        }
        Peer caller = peer("打错了", 100);
        String callId = caller.send("invite", null, me.getUser_info().getIm_account(), "ch_cancel_" + System.nanoTime(),
                "{\"nick_name\":\"打错了\"}");
        Intent incoming = nextStarted("the incoming call screen");
        AcceptorVoiceTelephony_swActivity in = launch(incoming);
        caller.send("cancel", callId, me.getUser_info().getIm_account(), null, null);
        waitFor("canceled: the incoming screen closed", in::isFinishing);
        assertFalse(ShengWangProxy.getInstance().isCallIng());
    }

    @Test
    public void aHostWhoRefusesAQuickMatchIsReplaced() {
        startApp(200);
        imOnline();
        Peer first = host("先配到的", 41);
        OneKeyCallDialog dialog = new OneKeyCallDialog(main, new Gson().fromJson(
                OneKeyMatchingTest.QUICK.replace("36-38金币", "40-42").replace("[36,38]", "[40,42]"), VoicePopDetailBean.class));
        dialog.show();
        dialog.findViewById(R.id.ll_call).performClick();
        launch(nextStarted("the matching screen"));
        waitFor("the first host rung", () -> first.event("invite") != null);

        Peer second = host("后配到的", 42);
        first.answer(first.event("invite"), "refuse");
        waitFor("matched again: the second host rung", () -> second.event("invite") != null);
        JsonObject invite = second.event("invite");
        second.answer(invite, "accept");
        assertEquals(InviteVoiceTelephony_swActivity.class.getName(),
                nextStarted("the call screen").getComponent().getClassName());
    }
}
