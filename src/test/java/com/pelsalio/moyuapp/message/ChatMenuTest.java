/*
 * Robolectric tests for the chat message menu and the more menu. They cover recall in both
 * directions, copy, resend after a failed send, and block and unblock as seen by the relay. Menu
 * actions are chosen by item id through `onContextItemSelected`, and `longPress` reads the offered
 * titles from the dialog. Each result is checked on the chat rows, on what the peer receives or
 * polls, and in the backend store.
 */
package com.pelsalio.moyuapp.message;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.message.ChatActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import moyubackend.Store;

/** The message menu (copy, recall, resend, and the peer's recall) and blocking from the more menu. */
public class ChatMenuTest extends MessageTestBase {

    /**
     * Returns the system-notice view of the laid-out row at this index, where a recalled message
     * shows its notice.
     */
    private static TextView notice(ChatActivity chat, int row) {
        return rows(chat).getChildAt(row).findViewById(R.id.systemMessage);
    }

    @Test
    public void ownRecallReachesThePeerAndThePeersRecallShows() {
        Peer peer = new Peer("小陈");
        ChatActivity chat = openChat(peer);
        ((EditText) chat.findViewById(R.id.input)).setText("说错了");
        chat.findViewById(R.id.btn_send).performClick();
        JsonObject sent = peer.receive("RC:TxtMsg");
        waitFor("own row", () -> rows(chat).getChildCount() == 1);

        // long press on the row picks it for the menu; "撤回" is item 4
        rows(chat).getChildAt(0).performLongClick();
        // The recall must reach the peer as a poll entry carrying the sent message's id.
        chat.onContextItemSelected(new RoboMenuItem(4));
        waitFor("own row recalled", () -> "你撤回了一条消息".equals(notice(chat, 0).getText().toString()));
        assertEquals(sent.get("message_id").getAsString(),
                peer.poll().getAsJsonArray("recalls").get(0).getAsJsonObject().get("message_id").getAsString());
        // The peer's history then holds an `RC:RcNtf` entry with the same message id as its newest
        // message.
        JsonObject history = call("/im/history", null, "token", peer.imToken(), "conversation_type", "PRIVATE",
                "target", myIm(), "before", "0", "count", "5").getAsJsonObject("data");
        assertEquals("RC:RcNtf", history.getAsJsonArray("messages").get(0).getAsJsonObject().get("object_name").getAsString());
        assertEquals(sent.get("message_id").getAsString(), history.getAsJsonArray("messages").get(0).getAsJsonObject().get("message_id").getAsString());

        JsonObject oops = peer.send(myIm(), "发错人了").getAsJsonObject("data");
        waitFor("peer's row", () -> rows(chat).getChildCount() == 2);
        // The peer recalls through the relay route. The chat has to replace row 1 with the
        // peer-recall notice and hide its left panel.
        call("/im/recall", null, "token", peer.imToken(), "message_id", oops.get("message_id").getAsString());
        waitFor("peer's row recalled", () -> "对方撤回了一条消息".equals(notice(chat, 1).getText().toString()));
        assertEquals(View.GONE, rows(chat).getChildAt(1).findViewById(R.id.leftPanel).getVisibility());
    }

    @Test
    public void theMenuActsOnThePressedBubbleAndARecalledTextCannotBeCopied() {
        Peer peer = new Peer("小林");
        ChatActivity chat = openChat(peer);
        peer.send(myIm(), "今晚有空吗");
        waitFor("peer's row", () -> rows(chat).getChildCount() == 1);
        for (String text : new String[]{"周六去看展吧", "带上相机"}) {
            ((EditText) chat.findViewById(R.id.input)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
        }
        waitFor("own rows", () -> rows(chat).getChildCount() == 3);

        // Long-presses the inner bubble of row 2, the last sent text, so the menu acts on that
        // message and not the other rows.
        View bubble = ((ViewGroup) rows(chat).getChildAt(2).findViewById(R.id.rightMessage)).getChildAt(0);
        assertEquals(asList("复制", "删除", "撤回"), longPress(bubble));
        // Item id 6 is copy, so the clipboard must hold the pressed bubble's text.
        chat.onContextItemSelected(new RoboMenuItem(6));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("带上相机", clipboard.getText().toString());

        chat.onContextItemSelected(new RoboMenuItem(4));
        waitFor("recalled", () -> "你撤回了一条消息".equals(notice(chat, 2).getText().toString()));
        // Once recalled, the row no longer offers copy.
        assertFalse(longPress(rows(chat).getChildAt(2)).contains("复制"));
    }

    @Test
    public void aFailedTextResentFromTheMenuShowsOnceAsSent() {
        Peer peer = new Peer("小吴");
        ChatActivity chat = openChat(peer);
        String mine = String.valueOf(me.getUser_info().getUser_id());
        // The peer blocks this user so the first send fails. The block is lifted before the
        // resend.
        post("/user/black/add", peer.bean.getToken(), Object.class, "black_user_id", mine);
        ((EditText) chat.findViewById(R.id.input)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("failed", () -> rows(chat).getChildCount() == 1
                && rows(chat).getChildAt(0).findViewById(R.id.sendError).getVisibility() == View.VISIBLE);
        post("/user/black/remove", peer.bean.getToken(), Object.class, "black_user_id", mine);

        assertEquals(asList("复制", "删除", "重发"), longPress(rows(chat).getChildAt(0)));
        // Item id 2 is resend. The adapter count staying at 1 shows the retry reuses the failed
        // row.
        chat.onContextItemSelected(new RoboMenuItem(2));
        assertTrue(peer.receive("RC:TxtMsg").get("content").getAsString().contains("在吗"));
        waitFor("sent", () -> rows(chat).getChildAt(0).findViewById(R.id.sendError).getVisibility() == View.GONE
                && rows(chat).getChildAt(0).findViewById(R.id.sending).getVisibility() == View.GONE);
        assertEquals(1, rows(chat).getAdapter().getItemCount());
    }

    /** Long-presses a view as the user does; returns the titles of the context menu it opens. */
    private static List<String> longPress(View view) {
        // This relies on the context menu appearing as an `AlertDialog` that is the latest dialog.
        // Dismissing it keeps it from staying open over later steps.
        view.performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(items.getAdapter().getItem(i).toString());
        }
        ShadowDialog.getLatestDialog().dismiss();
        return titles;
    }

    @Test
    public void blockFromTheMoreMenuThenTheRelayRefusesThePeer() {
        Peer peer = new Peer("烦人");
        ChatActivity chat = openChat(peer);
        Store.User mine = backend.store().user(me.getUser_info().getUser_id());

        chat.findViewById(R.id.iv_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("拉黑", ((TextView) more.findViewById(R.id.tv_block)).getText().toString());
        // The block action goes through a confirm dialog whose `tv_cancal` button carries out the
        // block.
        more.findViewById(R.id.tv_block).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_cancal).performClick();
        waitFor("blocked", () -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mine.blacklist.contains(peer.id()));

        // While blocked, the relay answers the peer's send with `ret` 405.
        assertEquals(405, peer.send(myIm(), "为什么不理我").get("ret").getAsInt());

        chat.findViewById(R.id.iv_more).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("取消拉黑", ((TextView) again.findViewById(R.id.tv_block)).getText().toString());
        // Unblocking from the more menu acts without a confirm dialog. The relay then accepts the
        // peer's messages again with `ret` 0.
        again.findViewById(R.id.tv_block).performClick();
        waitFor("unblocked", () -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mine.blacklist.contains(peer.id()));
        assertEquals(0, peer.send(myIm(), "好了").get("ret").getAsInt());
    }
}
