/*
 * Covers the ways a call can fail to start or can end early. An unbound phone leads to the bind
 * screen. A host already rung by another user gives a busy dialog. A refusal closes the outgoing
 * screen, and a cancel closes the incoming one. In a quick match, a host who refuses is replaced
 * by the next host in the price range. After each refusal or cancel, the call proxy must report no
 * call in progress.
 */
package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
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

public class CallRulesTest extends VoiceTestBase {

    /**
     * This works like dial, but it expects a dialog instead of a call screen. It waits until the
     * price has loaded and the call button is enabled, clicks it, and then waits for any dialog
     * newer than the CallDialog and returns it.
     */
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
            // With the phone unbound, dialing answers with a CommonDialog whose OK button opens
            // BindPhoneActivity.
            mine.phone_bound = false;
        }
        Dialog bind = dialAndGetAnswer(host.userId);
        assertTrue(bind instanceof CommonDialog);
        bind.findViewById(R.id.tv_ok).performClick();
        assertEquals(BindPhoneActivity.class.getName(), nextStarted("bind phone").getComponent().getClassName());

        synchronized (backend.store()) {
            mine.phone_bound = true;
        }
        // Another user registers a call with the host and invites it first. That leaves the host
        // busy, so the app's own dial gets a CommonTwoDialog and starts no call.
        Peer other = peer("先来的人", 100);
        post("/index/call", other.token, Object.class, "host_user_id", "" + host.userId);
        other.send("invite", null, host.im, "ch_busy_" + System.nanoTime(), null);
        Dialog busy = dialAndGetAnswer(host.userId);
        assertTrue(busy instanceof CommonTwoDialog);
        assertFalse(ShengWangProxy.getInstance().isCallIng());
    }

    @Test
    public void refusalAndCancelCloseTheCallScreens() {
        startApp(100);
        Peer host = host("拒接主播", 10);
        InviteVoiceTelephony_swActivity out = dial(host, 10);
        host.answer(host.event("invite"), "refuse");
        waitFor("refused: the call screen closed", out::isFinishing);
        assertFalse(ShengWangProxy.getInstance().isCallIng());

        synchronized (backend.store()) {
            // The app's own user is made a host so it can receive an incoming call.
            user(me.getUser_info().getUser_id()).is_host = 1;
        }
        Peer caller = peer("打错了", 100);
        // The returned call id is kept so that the cancel sent below names the same call.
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
        // The first price option is rewritten to 40-42, so the hosts at 41 and 42 both fall within
        // the chosen range.
        OneKeyCallDialog dialog = new OneKeyCallDialog(main, new Gson().fromJson(
                OneKeyMatchingTest.QUICK.replace("36-38金币", "40-42").replace("[36,38]", "[40,42]"), VoicePopDetailBean.class));
        dialog.show();
        dialog.findViewById(R.id.ll_call).performClick();
        launch(nextStarted("the matching screen"));
        waitFor("the first host rung", () -> first.event("invite") != null);

        // The second host is created only after the first has been rung, so the first match can
        // only find the first host; only the repeated match after the refusal can reach the
        // second.
        Peer second = host("后配到的", 42);
        first.answer(first.event("invite"), "refuse");
        waitFor("matched again: the second host rung", () -> second.event("invite") != null);
        second.answer(second.event("invite"), "accept");
        assertEquals(InviteVoiceTelephony_swActivity.class.getName(),
                nextStarted("the call screen").getComponent().getClassName());
    }
}
