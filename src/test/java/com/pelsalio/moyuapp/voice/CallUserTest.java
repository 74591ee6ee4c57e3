/*
 * Follows a whole outgoing call to a host priced at 20. It dials and checks the ringing screen,
 * then lets the host accept. While connected, it checks the timer, the charge, mute and the
 * speaker. Finally it hangs up and checks that the host was paid for one minute.
 */
package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import moyubackend.Store;

public class CallUserTest extends VoiceTestBase {

    @Test
    public void callAHostTalkAndHangUp() {
        Store.User mine = startApp(100);
        Peer host = host("小雨", 20);

        // The price passed in is 0.0, yet the dialog shows 20.0, so the price shown comes from the
        // backend and not from this argument.
        InviteVoiceTelephony_swActivity screen = dial(host, 0.0);
        assertEquals("20.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_jinbi)).getText().toString());
        assertEquals("小雨", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_hint).getVisibility());

        accept(host);
        waitFor("connected", () -> screen.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        assertEquals(1, ShengWangProxy.getInstance().getmCallState());
        TextView time = screen.findViewById(R.id.tv_time);
        // A plain string comparison works here because the timer text is zero-padded as mm:ss, so
        // any time of 00:02 or later passes.
        waitFor("the call time running", () -> time.getText().toString().compareTo("00:02") >= 0);
        // The first minute has been charged at the start: 100 − 20 = 80.
        assertEquals(80, mine.coins());

        screen.findViewById(R.id.tv_jy).performClick();
        assertFalse("muted", ShengWangProxy.getInstance().isOpenLocalAudio());
        // Idling the main looper runs the work posted by the previous click before the next button
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_mt).performClick();
        assertTrue("speaker on", ShengWangProxy.getInstance().getmRtcEngine().isSpeakerphoneEnabled());

        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_gd).performClick();
        waitFor("the call screen closed", screen::isFinishing);
        // A repeat call request that succeeds (ret 0) shows that the backend has freed the host.
        waitFor("the call ended for the host", () -> ret("/index/call", me.getToken(), "host_user_id", "" + host.userId) == 0);
        assertEquals(20, user(host.userId).income_coin);
    }
}
