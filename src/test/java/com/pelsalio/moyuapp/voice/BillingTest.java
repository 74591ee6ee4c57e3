/*
 * Checks that an outgoing call is charged minute by minute. With 25 coins and a host at 10 a
 * minute, the first minute leaves 15. The recharge hint appears once only 5 remain, which is less
 * than one minute's price. When the coins run out, the call screen closes with a toast.
 */
package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import moyubackend.Store;

public class BillingTest extends VoiceTestBase {

    @Test
    public void callerPaysEachMinuteIsWarnedAndCutOffWhenOut() {
        Store.User mine = startApp(25);
        imOnline();
        Peer host = host("计费主播", 10);
        // This is set before dialing so the call reads it, and endCalls clears it after each test.
        System.setProperty("moyu.call.minute_ms", "2500");

        InviteVoiceTelephony_swActivity screen = dial(host, 10);
        accept(host);

        waitFor("the first minute paid", () -> mine.coins() == 15);
        View hint = screen.findViewById(R.id.ll_chongzhi_hint);
        assertEquals(View.GONE, hint.getVisibility());
        waitFor("less than a minute left: the recharge hint", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals(5, mine.coins());
        waitFor("out of coins: the call cut off", screen::isFinishing);
        assertEquals("您的账户没有余额了", ShadowToast.getTextOfLatestToast());
    }
}
