/*
 * Checks the new user's free call. A user with no coins starts a match from the new user dialog,
 * which promises 60 seconds free. A host accepts, and when the free time runs out, the call screen
 * closes. The free call is then used up, and neither side's coins change.
 */
package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.NewUserCallDialog;
import com.pelsalio.moyuapp.ui.home.OneKeyMatchingActivity;
import com.pelsalio.moyuapp.ui.home.bean.VoicePopDetailBean;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;

import org.junit.Test;

import moyubackend.CallRoutes;
import moyubackend.Store;

public class NewUserCallTest extends VoiceTestBase {

    @Test
    public void freeCallEndsWhenTheFreeTimeIsUsed() {
        // With zero coins, only the free call can let this call start.
        Store.User mine = startApp(0);
        imOnline();
        Peer host = host("新人主播", 50);
        System.setProperty("moyu.call.minute_ms", "2500");

        // The from extra checked below tells the matching screen that this call came from the new
        // user dialog.
        NewUserCallDialog dialog = new NewUserCallDialog(main, new Gson().fromJson(
                "{\"new_gift\":{\"show\":1,\"title\":\"新人福利\",\"tip\":\"送你一次免费通话\",\"remain_free_time\":60,"
                        + "\"button_text\":\"免费通话\",\"rules\":\"每位新用户一次\",\"avatars\":[]}}", VoicePopDetailBean.class));
        dialog.show();
        dialog.findViewById(R.id.ll_call).performClick();
        Intent started = nextStarted("the matching screen");
        assertEquals(OneKeyMatchingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("NewUserCallDialog", started.getStringExtra("from"));
        launch(started);

        waitFor("a host rung", () -> host.event("invite") != null);
        JsonObject invite = host.event("invite");
        host.answer(invite, "accept");
        host.join(invite.get("channel_id").getAsString());
        InviteVoiceTelephony_swActivity screen = launch(nextStarted("the call screen"));

        waitFor("the free time over: the call screen closed", screen::isFinishing);
        // The free call is used up, and no coins are taken from the user or paid to the host.
        assertFalse("the free call used up", CallRoutes.hasFreeCall(mine));
        assertEquals(0, mine.coins());
        assertEquals(0, user(host.userId).income_coin);
    }
}
