/*
 * Builds one moment with a 7-second voice note, a comment, and a reply to that comment, then opens
 * the main screen's moments page and checks the newest row's text and taps. The like shows on the
 * row at once and reaches the backend afterwards. Follow, voice, image, avatar and row taps each
 * lead to their own effect: the following label, the wave view playing, a dialog, and the profile
 * and details screens with the right ids.
 */
package com.pelsalio.moyuapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.dynamic.DynamicDetailsActivity;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.view.LineWaveVoiceView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import moyubackend.Backend;
import moyubackend.Store;

/** The moments feed on the main screen's moments page. */
public class FeedTest extends DynamicTestBase {

    @Test
    public void feedShowsTheNewestMomentAndItsTapsWork() {
        Store.User me = signInUser("13955000001");
        Store.Moment m = addMoment(1003, "今天去爬山了", Store.now());
        // Set straight on the stored moment, so the row shows its duration as "7s".
        m.voice = new Store.Voice();
        m.voice.link = Backend.mediaUrl("moment_voice_2.wav");
        m.voice.duration = 7;
        Store.User author = backend.store().user(1003);
        Store.Comment first = addComment(m, 1101, "风景真好");
        // The second comment replies to the first, so the row's tv_comment_two line ends with a
        // reply to user 1101's nick name.
        addComment(m, 1102, "下次带上我").reply_to = first.comment_id;
        ShadowSettings.setCanDrawOverlays(true);

        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tv_dynamic).performClick();
        // The moments page is looked up as the fragment tagged "page1" after tv_dynamic is tapped.
        waitFor("the moments page", () -> main.getSupportFragmentManager().findFragmentByTag("page1") != null);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("page1").getView().findViewById(R.id.rv_list);
        waitFor("the feed", () -> list.getAdapter().getItemCount() > 0);
        View row = row(list, 0);
        assertEquals(author.nick_name, text(row, R.id.tv_name));
        assertTrue(text(row, R.id.tv_content).contains("今天去爬山了"));
        assertEquals("7s", text(row, R.id.tv_voice_time));
        assertEquals("点赞", text(row, R.id.tv_zan));
        assertTrue(text(row, R.id.tv_comment_two).endsWith(" 回复@" + backend.store().user(1101).nick_name + ":下次带上我"));

        row.findViewById(R.id.tv_zan).performClick();
        // The count reads 1 right after the tap, before the backend is checked; the backend is
        // only polled afterwards.
        assertEquals("1", text(row, R.id.tv_zan));
        waitFor("the like in the backend", () -> holds(backend.store(), () -> m.likes.contains(me.user_id)));

        row.findViewById(R.id.tv_attention).performClick();
        waitFor("following the author", () -> "已关注".equals(text(row, R.id.tv_attention)));
        assertTrue(holds(backend.store(), () -> me.following.contains(1003)));

        row.findViewById(R.id.iv_voice_bg).performClick();
        // The first tap on the voice background starts the wave view; the effect of the second tap
        // is not checked.
        assertTrue(((LineWaveVoiceView) row.findViewById(R.id.lvv)).isPlaying());
        row.findViewById(R.id.iv_voice_bg).performClick();

        row.findViewById(R.id.iv_two).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        row.findViewById(R.id.iv_head).performClick();
        Intent profile = nextStarted("the profile");
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        // The avatar tap passes the author's id as profile_user_id.
        assertEquals(1003, profile.getIntExtra("profile_user_id", 0));

        row.performClick();
        Intent details = nextStarted("the details");
        assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        // A tap on the row itself opens the details screen for this moment's id.
        assertEquals(m.moment_id, details.getIntExtra("moment_id", 0));
    }
}
