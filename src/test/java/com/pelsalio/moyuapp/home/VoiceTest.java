/*
 * Robolectric tests of voice-clip playback from home-list rows and from a profile page. A tap
 * starts the clip in the shared MediaUtil player, animates the row's or profile's voice view and
 * shows the VoiceProxy float box. A second tap, or the clip reaching its end, stops all three.
 * Without overlay permission the tap opens a VoiceWindowDialog and nothing plays. Each test sets
 * overlay permission itself, and the @After step clears the singletons' state so nothing carries
 * into the next test.
 */
package com.pelsalio.moyuapp.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.VoiceWindowDialog;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.voice.VoiceProxy;
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.pelsalio.moyuapp.view.LineWaveVoiceView;
import com.pelsalio.moyuapp.view.VoisePlayingIcon;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class VoiceTest extends HomeTestBase {

    @After
    public void stopVoice() {
        // Runs after every test, passed or failed: the player and proxy come from getInstance, so
        // a clip or float box left running would leak into the next test.
        MediaUtil.getInstance().stop();
        VoiceProxy.getInstance().onDestroy();
        // Back to refused, so the no-permission test starts refused whatever order the tests run
        // in.
        ShadowSettings.setCanDrawOverlays(false);
    }

    @Test
    public void rowVoicePlaysInFloatBoxAndSecondTapStops() {
        // Granted before the tap; without it the row asks for the permission instead of playing.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = openHome("13940000021");
        RecyclerView list = currentList(main, 2);

        // The row is looked up again for each check rather than held, so the check reads whatever
        // view the list currently binds at position 1.
        row(list, 1).findViewById(R.id.iv_voice).performClick();
        assertTrue(((VoisePlayingIcon) row(list, 1).findViewById(R.id.iv_voice_anim)).isPlaying());
        assertTrue("float box shown", VoiceProxy.getInstance().getIsShown());
        assertTrue(MediaUtil.getInstance().isPlaying());

        // The same button again toggles playback off: the player stops and the float box closes
        // with it.
        row(list, 1).findViewById(R.id.iv_voice).performClick();
        assertFalse(MediaUtil.getInstance().isPlaying());
        assertFalse("float box closed", VoiceProxy.getInstance().getIsShown());
    }

    @Test
    public void profileVoiceStopsAtEndOfClip() {
        ShadowSettings.setCanDrawOverlays(true);
        signIn("13940000022");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class);
        // The profile is chosen only by this extra; user 1003 is expected to have a 5 s voice
        // clip.
        intent.putExtra("profile_user_id", 1003);
        UserDetailsActivity profile = launch(intent);
        // The duration label fills only once the profile data has arrived; tapping earlier would
        // find no clip to play.
        waitFor("the voice", () -> ((TextView) profile.findViewById(R.id.tv_voice_time)).getText().length() > 0);
        LineWaveVoiceView lvv = profile.findViewById(R.id.lvv);

        profile.findViewById(R.id.iv_voice_bg).performClick();
        assertTrue(lvv.isPlaying());
        assertTrue(VoiceProxy.getInstance().getIsShown());
        // the 5 s clip plays to its end
        waitFor("end of the clip", () -> !lvv.isPlaying());
        // The float box closes at the natural end of the clip too, not only on a second tap.
        assertFalse(VoiceProxy.getInstance().getIsShown());
    }

    @Test
    public void withoutOverlayPermissionAsksInsteadOfPlaying() {
        MainActivity main = openHome("13940000023");
        RecyclerView list = currentList(main, 2);

        row(list, 1).findViewById(R.id.iv_voice).performClick();
        // The latest dialog must be the permission dialog and still open, and neither the player
        // nor the float box may have started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceWindowDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MediaUtil.getInstance().isPlaying());
        assertFalse(VoiceProxy.getInstance().getIsShown());
    }

    @Test
    public void aRowScrolledAwayAndBackStopsWithItsClip() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = openHome("13940000024");
        RecyclerView list = currentList(main, 5);
        pullUp((SmartRefreshLayout) list.getParent());
        // shortRow(list, 5) needs at least six items, so the second page must load before
        // scrolling.
        waitFor("the second page", () -> list.getAdapter().getItemCount() > 5);
        View played = shortRow(list, 1);
        played.findViewById(R.id.iv_voice).performClick();

        // Scrolling to rows 3 and 5 in a one-pixel-high list detaches row 1, so its holder is
        // recycled.
        shortRow(list, 3);
        shortRow(list, 5);
        View back = shortRow(list, 1);
        // A different view proves row 1 was rebound, so the next check covers rebinding and not
        // the original view.
        assertNotSame("the row came back in another holder", played, back);
        // The playing state follows position 1 into the new holder while the clip is still
        // running.
        assertTrue(((VoisePlayingIcon) back.findViewById(R.id.iv_voice_anim)).isPlaying());
        // the 5 s clip plays to its end
        waitFor("end of the clip", () -> !MediaUtil.getInstance().isPlaying());
        // Rebinding row 1 once more after the clip ends must show the icon idle.
        assertFalse(((VoisePlayingIcon) shortRow(list, 1).findViewById(R.id.iv_voice_anim)).isPlaying());
    }

    /** The row at position in a list laid out one row high, so the rows scrolled past are recycled. */
    private static View shortRow(RecyclerView list, int position) {
        // scrollToPosition only records the target; it takes effect at the next layout below.
        list.scrollToPosition(position);
        // Measured exactly 1080 by 1 px, so only the target row fits and the rows scrolled past
        // are detached.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1);
        // The holder exists only for a laid-out position; without the layout above this would be
        // null and throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
