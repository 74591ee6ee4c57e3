/*
 * Checks the messages page of MainActivity, the page at index 2, whose views are looked up through
 * the fragment tagged page2 by the base class. Each test signs in via startMain and switches pages
 * with the tv_message tab. It then watches the conversation list fill as peers send messages over
 * the relay. The cases cover a row's nick, text and unread count, opening a chat by tap and
 * deleting by long press, and the strip of recommended users.
 */
package com.pelsalio.moyuapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.message.ChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The IM online and the conversation list on the messages page. */
public class ConversationListTest extends MessageTestBase {

    /**
     * Reads a text view of a row by its id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The page's fragment is built after the tab tap, and onMessagesPage returns null until then,
     * hence the wait.
     */
    private static void openMessagesPage(MainActivity main) {
        main.findViewById(R.id.tv_message).performClick();
        waitFor("the messages page", () -> onMessagesPage(main, R.id.rv_list) != null);
    }

    @Test
    public void imOnlineBringsAPeersMessageToTheList() {
        Peer peer = new Peer("小李");
        MainActivity main = startMain();
        openMessagesPage(main);
        assertEquals(2, main.getCurPageIndex());

        peer.send(myIm(), "晚上好");

        RecyclerView list = onMessagesPage(main, R.id.rv_list);
        // Waits for the nick to show, not only for the row to exist.
        waitFor("the peer's row with its nick", () -> list.getChildCount() == 1
                && "小李".equals(text(list.getChildAt(0), R.id.tv_nickname)));
        View row = list.getChildAt(0);
        assertEquals("晚上好", text(row, R.id.tv_content));
        // A single incoming message gives an unread count of one.
        assertEquals("1", text(row, R.id.tv_unread));
        assertEquals(View.GONE, onMessagesPage(main, R.id.tv_state).getVisibility());
    }

    @Test
    public void tapOpensTheChatAndLongPressDeletes() {
        Peer peer = new Peer("阿花");
        MainActivity main = startMain();
        // The message is sent before the page opens, so the list must load an existing
        // conversation.
        peer.send(myIm(), "你好");
        openMessagesPage(main);
        RecyclerView list = onMessagesPage(main, R.id.rv_list);
        waitFor("the row", () -> list.getChildCount() == 1);

        // A tap starts ChatActivity with the peer's im_account extra.
        list.getChildAt(0).performClick();
        Intent chat = nextStarted("the chat");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer.im(), chat.getStringExtra("im_account"));

        ChatActivity opened = launch(chat);
        waitFor("the peer's row", () -> rows(opened).getChildCount() == 1);
        // Tapping the peer's avatar in its row opens UserDetailsActivity with the peer's user id.
        rows(opened).getChildAt(0).findViewById(R.id.iv_head_lelf).performClick();
        Intent profile = shadowOf(opened).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(peer.id(), profile.getIntExtra("profile_user_id", 0));
        // The chat is closed before the main activity's list is used again.
        opened.finish();

        // A long press opens an AlertDialog whose first item deletes the conversation; the list
        // then empties and the tv_null view is shown.
        list.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0);
        waitFor("the row gone", () -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, onMessagesPage(main, R.id.tv_null).getVisibility());
    }

    @Test
    public void recommendedHostsShowOnTheMessagesPage() {
        // No peer is needed; recommended users come from the backend for any signed-in user.
        MainActivity main = startMain();
        openMessagesPage(main);
        RecyclerView rec = onMessagesPage(main, R.id.rv_rec);
        waitFor("recommended users", () -> rec.getChildCount() > 0);
        assertEquals(View.VISIBLE, onMessagesPage(main, R.id.ll_rec).getVisibility());
        assertTrue(text(rec.getChildAt(0), R.id.tv_nickname).length() > 0);
    }
}
