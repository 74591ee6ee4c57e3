package com.pelsalio.moyuapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.message.ChatActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import moyubackend.Store;

/** J6: the message menu (recall, and the peer's recall) and blocking from the more menu. */
public class ChatMenuTest extends MessageTestBase {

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
        chat.onContextItemSelected(new RoboMenuItem(4));
        waitFor("own row recalled", () -> "你撤回了一条消息".equals(notice(chat, 0).getText().toString()));
        assertEquals(sent.get("message_id").getAsString(),
                peer.poll().getAsJsonArray("recalls").get(0).getAsJsonObject().get("message_id").getAsString());
        JsonObject history = call("/im/history", null, "token", peer.imToken(), "conversation_type", "PRIVATE",
                "target", myIm(), "before", "0", "count", "5").getAsJsonObject("data");
        assertEquals("RC:RcNtf", history.getAsJsonArray("messages").get(0).getAsJsonObject().get("object_name").getAsString());
        assertEquals(sent.get("message_id").getAsString(), history.getAsJsonArray("messages").get(0).getAsJsonObject().get("message_id").getAsString());

        JsonObject oops = peer.send(myIm(), "发错人了").getAsJsonObject("data");
        waitFor("peer's row", () -> rows(chat).getChildCount() == 2);
        call("/im/recall", null, "token", peer.imToken(), "message_id", oops.get("message_id").getAsString());
        waitFor("peer's row recalled", () -> "对方撤回了一条消息".equals(notice(chat, 1).getText().toString()));
        assertEquals(View.GONE, rows(chat).getChildAt(1).findViewById(R.id.leftPanel).getVisibility());
    }

    @Test
    public void onlyTheSenderMayRecall() {
        Peer peer = new Peer("小吴");
        startMain();
        JsonObject sent = peer.send(myIm(), "你好").getAsJsonObject("data");
        JsonObject answer = call("/im/recall", null, "token", me.getIm_info().getIm_token(), "message_id", sent.get("message_id").getAsString());
        assertEquals(25101, answer.get("ret").getAsInt());
    }

    @Test
    public void blockFromTheMoreMenuThenTheRelayRefusesThePeer() {
        Peer peer = new Peer("烦人");
        ChatActivity chat = openChat(peer);
        Store.User mine = backend.store().user(me.getUser_info().getUser_id());

        chat.findViewById(R.id.iv_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("拉黑", ((TextView) more.findViewById(R.id.tv_block)).getText().toString());
        more.findViewById(R.id.tv_block).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_cancal).performClick();
        waitFor("blocked", () -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mine.blacklist.contains(peer.id()));

        assertEquals(405, peer.send(myIm(), "为什么不理我").get("ret").getAsInt());

        chat.findViewById(R.id.iv_more).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("取消拉黑", ((TextView) again.findViewById(R.id.tv_block)).getText().toString());
        again.findViewById(R.id.tv_block).performClick();
        waitFor("unblocked", () -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mine.blacklist.contains(peer.id()));
        assertEquals(0, peer.send(myIm(), "好了").get("ret").getAsInt());
    }
}
