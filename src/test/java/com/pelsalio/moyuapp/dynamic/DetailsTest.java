/*
 * Opens a moment's details screen for moments put straight into the backend's state, and checks
 * its list: a header row for the moment at position 0, then its comments. Tapping a comment turns
 * the input into a reply to that comment's author. A sent reply appears at position 1 and is
 * stored with reply_to set. A failed send keeps the typed text, and the more button opens nothing
 * for a moment that never loaded. The more dialog's block action closes the screen and removes the
 * author from the feed.
 */
package com.pelsalio.moyuapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.dynamic.DynamicDetailsActivity;
import com.pelsalio.moyuapp.ui.dynamic.DynamicDetailsAdapter;
import com.pelsalio.moyuapp.ui.dynamic.bean.DynamicListBean;
import com.pelsalio.moyuapp.utils.Shareds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import moyubackend.Store;

/** A moment's details, its comments and replies, and what its header and "more" do. */
public class DetailsTest extends DynamicTestBase {

    /**
     * The screen learns which moment to show only from the moment_id extra.
     */
    private static DynamicDetailsActivity open(Store.Moment m) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity.class);
        intent.putExtra("moment_id", m.moment_id);
        return launch(intent);
    }

    @Test
    public void commentReplyAndCommentLike() {
        Store.User me = signInUser("13955000002");
        Store.Moment m = addMoment(1004, "求推荐好听的歌", Store.now());
        Store.Comment first = addComment(m, 1101, "我来推荐");
        String firstNick = backend.store().user(1101).nick_name;

        DynamicDetailsActivity a = open(m);
        RecyclerView list = a.findViewById(R.id.rv_list);
        // Two rows: the header for the moment and its one comment.
        waitFor("header and comment", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(backend.store().user(1004).nick_name, text(row(list, 0), R.id.tv_name));
        assertEquals("我来推荐", text(row(list, 1), R.id.tv_content));

        // Sending with an empty input only shows a toast.
        a.findViewById(R.id.iv_send).performClick();
        assertEquals("请输入留言", ShadowToast.getTextOfLatestToast());

        // Tapping a comment row makes the next send a reply to it, and the hint names the
        // comment's author.
        row(list, 1).performClick();
        EditText input = a.findViewById(R.id.edit_commit);
        assertEquals("回复@" + firstNick + ":", input.getHint().toString());
        input.setText("谢谢你");
        a.findViewById(R.id.iv_send).performClick();
        // The new reply lands at position 1, under the header, and pushes the first comment to
        // position 2. Its text carries the reply prefix.
        waitFor("the reply on top", () -> list.getAdapter().getItemCount() == 3
                && text(row(list, 1), R.id.tv_content).equals("回复@" + firstNick + ":谢谢你"));
        // In the store the reply is the second comment, appended after first, with the signed-in
        // user as author and reply_to set to first's id.
        assertTrue(holds(backend.store(), () -> m.comments.get(1).user_id == me.user_id
                && m.comments.get(1).reply_to == first.comment_id));

        // Starts a second reply and types into it, then likes a comment; the like must not clear
        // this draft.
        row(list, 1).performClick();
        input.setText("还有一首");
        row(list, 2).findViewById(R.id.tv_zan).performClick();
        // Row 2 is now the first comment, so liking it sets its count to 1.
        waitFor("the comment like", () -> "1".equals(text(row(list, 2), R.id.tv_zan)));
        assertTrue(holds(backend.store(), () -> first.likes.contains(me.user_id)));
        assertEquals("the reply being written stays", "还有一首", input.getText().toString());
    }

    @Test
    public void aCommentTheServerNeverGotStaysAndMoreWaitsForTheMoment() {
        signInUser("13955000004");
        Store.Moment m = addMoment(1004, "周末去哪", Store.now());
        DynamicDetailsActivity a = open(m);
        RecyclerView list = a.findViewById(R.id.rv_list);
        waitFor("the header", () -> list.getAdapter().getItemCount() == 1);
        EditText input = a.findViewById(R.id.edit_commit);
        input.setText("去海边");
        // With the backend stopped the send fails, and the typed text must stay in the input.
        backend.stop();

        a.findViewById(R.id.iv_send).performClick();
        waitFor("the failure", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("去海边", input.getText().toString());

        // A new moment opened while the backend is still stopped never loads, so its more button
        // has no moment to act on and shows no dialog.
        DynamicDetailsActivity unloaded = open(addMoment(1004, "晚安", Store.now()));
        unloaded.findViewById(R.id.iv_more).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void likeFollowKeepsTheLikeAndMoreBlocksTheAuthor() {
        Store.User me = signInUser("13955000003");
        Store.Moment m = addMoment(1005, "晚安", Store.now());

        DynamicDetailsActivity a = open(m);
        RecyclerView list = a.findViewById(R.id.rv_list);
        waitFor("the header", () -> list.getAdapter().getItemCount() == 1);
        View head = row(list, 0);
        // For a moment with no comments, the header's tv_comment_more stays gone.
        assertEquals(View.GONE, head.findViewById(R.id.tv_comment_more).getVisibility());

        head.findViewById(R.id.tv_zan).performClick();
        waitFor("the like", () -> "1".equals(text(head, R.id.tv_zan)));
        assertTrue(holds(backend.store(), () -> m.likes.contains(me.user_id)));

        head.findViewById(R.id.tv_attention).performClick();
        waitFor("following", () -> "已关注".equals(text(head, R.id.tv_attention)));
        assertTrue(holds(backend.store(), () -> me.following.contains(1005)));
        // After the like and then the follow, the adapter's bean must still have is_liked 1, so
        // the follow did not reset the like.
        assertEquals(1, ((DynamicDetailsAdapter) list.getAdapter()).getDynamicListBean().getIs_liked());

        a.findViewById(R.id.iv_more).performClick();
        // tv_black in the more dialog blocks the author, and the screen then finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_black).performClick();
        waitFor("the screen closes", a::isFinishing);
        assertTrue(holds(backend.store(), () -> me.blacklist.contains(1005)));
        // Asks the backend directly for author 1005's moments with the signed-in token; since that
        // author is blocked, the list comes back empty.
        DynamicListBean feed = post("/moment/list", Shareds.getInstance().getToken(), DynamicListBean.class, "user_id", "1005");
        assertTrue("the feed leaves the blocked author out", feed.getList().isEmpty());
    }
}
