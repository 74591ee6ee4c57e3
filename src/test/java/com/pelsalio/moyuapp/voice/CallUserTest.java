package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;

import org.junit.Test;

import moyubackend.Store;

public class CallUserTest extends VoiceTest {

    @Test
    public void callAHostTalkAndHangUp() {
        Store.User mine = startApp(100);
        Peer host = host("小雨", 20);

        CallDialog dialog = new CallDialog(main, host.userId, 0.0);
        dialog.show();
        View call = dialog.findViewById(R.id.fl_call);
        waitFor("the price loaded", call::isEnabled);
        assertEquals("20.0", ((TextView) dialog.findViewById(R.id.tv_jinbi)).getText().toString());
        call.performClick();

        Intent started = nextStarted("the call screen");
        assertEquals(InviteVoiceTelephony_swActivity.class.getName(), started.getComponent().getClassName());
        InviteVoiceTelephony_swActivity screen = launch(started);
        assertEquals("小雨", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_hint).getVisibility());
        waitFor("the host rung", () -> host.event("invite") != null);

        JsonObject invite = host.event("invite");
        host.answer(invite, "accept");
        host.join(invite.get("channel_id").getAsString());
        waitFor("connected", () -> screen.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        assertEquals(1, ShengWangProxy.getInstance().getmCallState());
        TextView time = screen.findViewById(R.id.tv_time);
        waitFor("the call time running", () -> time.getText().toString().compareTo("00:02") >= 0);
        assertEquals(80, mine.coins());

        screen.findViewById(R.id.tv_jy).performClick();
        assertFalse("muted", ShengWangProxy.getInstance().isOpenLocalAudio());
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_mt).performClick();
        assertTrue("speaker on", ShengWangProxy.getInstance().getmRtcEngine().isSpeakerphoneEnabled());

        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_gd).performClick();
        waitFor("the call screen closed", screen::isFinishing);
        waitFor("the call ended for the host", () -> ret("/index/call", me.getToken(), "host_user_id", "" + host.userId) == 0);
        assertEquals(20 + 0, user(host.userId).income_coin);
    }
}
