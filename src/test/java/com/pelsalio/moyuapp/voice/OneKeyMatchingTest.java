/*
 * Checks the quick match. The dialog's first price option, 36-38, is passed to the matching
 * screen. A host priced at 37, inside that range, is rung, while another host is priced at 90.
 * Once that host accepts and joins, the matching screen finishes and the call screen opens already
 * connected. CallRulesTest reuses the QUICK JSON with other price ranges.
 */
package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.OneKeyCallDialog;
import com.pelsalio.moyuapp.ui.home.OneKeyMatchingActivity;
import com.pelsalio.moyuapp.ui.home.bean.VoicePopDetailBean;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;

import org.junit.Test;

import java.util.Collections;

import moyubackend.Backend;

public class OneKeyMatchingTest extends VoiceTestBase {

    /**
     * This is a quick_call pop-up with four price options. The first option's label and range are
     * the ones CallRulesTest rewrites.
     */
    static final String QUICK = "{\"quick_call\":{\"show\":1,\"tip\":\"一键连线\",\"button_text\":\"立即连线\",\"avatars\":[],"
            + "\"price\":[{\"option\":\"36-38金币\",\"price\":[36,38]},{\"option\":\"1-2\",\"price\":[1,2]},"
            + "{\"option\":\"3-4\",\"price\":[3,4]},{\"option\":\"5-6\",\"price\":[5,6]}]}}";

    @Test
    public void matchesAHostInThePriceRangeAndConnects() {
        startApp(200);
        // This host is priced outside every offered range, while the host at 37 falls inside
        // 36-38.
        host("贵的主播", 90);
        Peer host = host("配对主播", 37);

        VoicePopDetailBean pop = new Gson().fromJson(QUICK, VoicePopDetailBean.class);
        // more avatars than the matching screen has places for
        pop.getQuick_call().setAvatars(Collections.nCopies(22, Backend.mediaUrl("avatar_1001.png")));
        OneKeyCallDialog dialog = new OneKeyCallDialog(main, pop);
        dialog.show();
        dialog.findViewById(R.id.ll_call).performClick();
        Intent started = nextStarted("the matching screen");
        assertEquals(OneKeyMatchingActivity.class.getName(), started.getComponent().getClassName());
        // The extra carries only the range, without the option label's trailing characters.
        assertEquals("36-38", started.getStringExtra("coin_option"));
        OneKeyMatchingActivity matching = launch(started);

        waitFor("the host in the range rung", () -> host.event("invite") != null);
        JsonObject invite = host.event("invite");
        host.answer(invite, "accept");
        host.join(invite.get("channel_id").getAsString());

        Intent call = nextStarted("the call screen");
        assertEquals(InviteVoiceTelephony_swActivity.class.getName(), call.getComponent().getClassName());
        // The matching screen finishes as soon as it starts the call screen.
        assertTrue(matching.isFinishing());
        InviteVoiceTelephony_swActivity screen = launch(call);
        assertEquals("配对主播", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());
        // The call screen opens already connected, with the timer shown and the waiting hint
        // hidden, unlike a dialed call in CallUserTest.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_hint).getVisibility());
    }
}
