/*
 * Checks an incoming call on a host. The app's user is made a host priced at 10, and a caller
 * registers a call and sends an invite. The incoming screen shows the caller's name, and tapping
 * accept tells the caller. The first minute is charged once the caller joins. When the caller
 * leaves, the screen closes, the host has earned 10, and the history lists the call with status 1.
 */
package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.voice.AcceptorVoiceTelephony_swActivity;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;

import org.junit.Test;

import moyubackend.Store;

public class ReceiveCallTest extends VoiceTestBase {

    @Test
    public void hostAcceptsACallThatTheCallerEnds() {
        // The app's user starts with no coins, since a host earns coins and does not spend them.
        Store.User host = startApp(0);
        synchronized (backend.store()) {
            host.is_host = 1;
            host.coin_setting = 10;
        }
        Peer caller = peer("来电人", 100);

        post("/index/call", caller.token, Object.class, "host_user_id", "" + host.user_id);
        String channel = "ch_" + caller.im + "_" + System.nanoTime();
        // The name sent in the invite's content is the one the incoming screen must show.
        caller.send("invite", null, host.im_account, channel, "{\"nick_name\":\"来电人\",\"avatar\":\"\"}");

        Intent incoming = nextStarted("the incoming call screen");
        assertEquals(AcceptorVoiceTelephony_swActivity.class.getName(), incoming.getComponent().getClassName());
        AcceptorVoiceTelephony_swActivity screen = launch(incoming);
        assertEquals("来电人", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());

        screen.findViewById(R.id.tv_js).performClick();
        waitFor("the caller told of the accept", () -> caller.event("accept") != null);
        // the app hears its accept succeed after the relay has told the caller
        waitFor("connected", () -> ShengWangProxy.getInstance().getmCallState() == 1);
        caller.join(channel);
        // The caller's balance goes from 100 to 90 for the first minute at the host's price of 10.
        waitFor("the first minute charged", () -> user(caller.userId).coins() == 90);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_answer).getVisibility());
        TextView time = screen.findViewById(R.id.tv_time);
        waitFor("the call time running", () -> time.getText().toString().compareTo("00:02") >= 0);

        caller.leave();
        // The caller leaving the channel is enough to end the call on the host's side.
        waitFor("the caller hung up: the call screen closed", screen::isFinishing);
        assertFalse(ShengWangProxy.getInstance().isCallIng());
        assertEquals(10, host.income_coin);
        // The call is the first row on page 1 of the app user's call history.
        JsonObject row = post("/message/voicecall/list", me.getToken(), JsonObject.class, "page", "1");
        assertEquals(1, row.getAsJsonArray("list").get(0).getAsJsonObject().get("status").getAsInt());
    }
}
