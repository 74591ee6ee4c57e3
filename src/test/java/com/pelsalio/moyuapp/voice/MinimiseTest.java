/*
 * Checks that minimising a connected call first asks for the overlay permission. After the
 * permission is granted, the call screen closes and a floating box takes its place, showing the
 * running call time. Tapping the box brings back the same call screen, still connected, and hides
 * the box.
 */
package com.pelsalio.moyuapp.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.SuspendDialog;
import com.pelsalio.moyuapp.ui.voice.CallFloatBoxView;
import com.pelsalio.moyuapp.ui.voice.InviteVoiceTelephony_swActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class MinimiseTest extends VoiceTestBase {

    @Test
    public void minimiseAsksForTheOverlayThenShowsTheBoxThatReturnsToTheCall() {
        startApp(100);
        Peer host = host("悬浮主播", 10);
        // The permission starts denied, so the minimise button must ask for it through a
        // SuspendDialog.
        ShadowSettings.setCanDrawOverlays(false);

        InviteVoiceTelephony_swActivity screen = dial(host, 10);
        accept(host);
        waitFor("connected", () -> screen.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.iv_suoxiao).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof SuspendDialog);
        ask.findViewById(R.id.tv_ok).performClick();
        // The dialog's OK button starts the system overlay settings for a result, not as a plain
        // activity.
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        // The permission is granted before the result is delivered, so the screen's result handler
        // finds it allowed and shows the box.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertTrue(CallFloatBoxView.getIsShown());
        View box = floatBox();
        TextView time = box.findViewById(R.id.tv_time);
        waitFor("the box shows the call time", () -> time.getText().toString().compareTo("00:02") >= 0);

        box.performClick();
        Intent back = nextStarted("back to the call");
        assertEquals(InviteVoiceTelephony_swActivity.class.getName(), back.getComponent().getClassName());
        InviteVoiceTelephony_swActivity again = launch(back);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_time).getVisibility());
        assertTrue(!CallFloatBoxView.getIsShown());
    }

    /** The overlay window the box added. */
    private static View floatBox() {
        // The scan picks the root window that has a call time but no hang-up button, so the call
        // screen's own window is never chosen; it fails if no window matches.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.findViewById(R.id.tv_time) != null && root.findViewById(R.id.tv_gd) == null) {
                return root;
            }
        }
        throw new AssertionError("no call box window");
    }
}
