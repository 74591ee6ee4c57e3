/*
 * Drives ChatActivity under Robolectric against the backend's IM relay. Text typed into the input
 * goes out through the send button, and the peer reads it by polling the relay. The peer's replies
 * come back as rows in the chat list. The helpers read the newest bubble and fill the input, and
 * each test opens the chat through the base class, which signs the app's user in first and waits
 * for the IM to be online. Other cases check that a server-side block or a relay-issued limit
 * stops sending, and that a received link opens the in-app web page.
 */
package com.pelsalio.moyuapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.ui.message.ChatActivity;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import moyubackend.ImRelay;

/** Text chat, and the rules that stop sending (blocked, msg_limit from a server command). */
public class ChatTextTest extends MessageTestBase {

    /**
     * Reads the newest row; a visible right panel means the right bubble is read, otherwise the
     * left, and the bubble's first child is taken as the text view.
     */
    private static String lastRowText(ChatActivity chat) {
        View row = rows(chat).getChildAt(rows(chat).getChildCount() - 1);
        View bubble = row.findViewById(R.id.rightPanel).getVisibility() == View.VISIBLE
                ? row.findViewById(R.id.rightMessage) : row.findViewById(R.id.leftMessage);
        return ((TextView) ((ViewGroup) bubble).getChildAt(0)).getText().toString();
    }

    /**
     * Sets the input's text directly; no key events are simulated.
     */
    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
    }

    @Test
    public void textGoesOutTheReplyComesInAndTheDraftStays() {
        Peer peer = new Peer("小周");
        ChatActivity chat = openChat(peer);

        type(chat, "你好呀");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("", ((EditText) chat.findViewById(R.id.input)).getText().toString());
        // The peer's poll must find an RC:TxtMsg whose sender is the app's user and whose content
        // JSON carries the text as a quoted string.
        assertTrue(peer.receive("RC:TxtMsg").get("content").getAsString().contains("\"你好呀\""));
        // The own row is added asynchronously, so the test waits instead of asserting right away.
        waitFor("own row", () -> rows(chat).getChildCount() == 1);

        // The reply travels peer to relay to app, making it the second row.
        peer.send(myIm(), "你也好");
        waitFor("the reply", () -> rows(chat).getChildCount() == 2);
        assertEquals("你也好", lastRowText(chat));

        // The emoji grid fills after the tap, so the wait covers both its creation and its first
        // child; only a non-empty input is asserted, since the inserted text is not fixed here.
        chat.findViewById(R.id.btnEmoticon).performClick();
        waitFor("the emoji grid", () -> chat.findViewById(R.id.gv_emoji) != null
                && ((android.widget.GridView) chat.findViewById(R.id.gv_emoji)).getChildCount() > 0);
        ((android.widget.GridView) chat.findViewById(R.id.gv_emoji)).getChildAt(0).performClick();
        assertTrue(((EditText) chat.findViewById(R.id.input)).getText().length() > 0);

        // Unsent text left in the input before leaving must come back as the draft when the chat
        // is reopened.
        type(chat, "待会儿聊");
        chat.findViewById(R.id.iv_back).performClick();
        assertTrue(chat.isFinishing());

        // A fresh instance opened with the same im_account extra must restore both history rows
        // and the draft.
        ChatActivity again = launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("im_account", peer.im()));
        waitFor("history and draft", () -> rows(again).getChildCount() == 2);
        assertEquals("待会儿聊", ((EditText) again.findViewById(R.id.input)).getText().toString());
        assertEquals("你也好", lastRowText(again));
    }

    @Test
    public void aPeerWhoBlockedMeCannotBeWritten() {
        Peer peer = new Peer("冷冷");
        startMain();
        // The peer, using its own token, puts the app's user on its black list before the chat is
        // opened.
        post("/user/black/add", peer.bean.getToken(), Object.class, "black_user_id", String.valueOf(me.getUser_info().getUser_id()));
        ChatActivity chat = openChat(peer);

        type(chat, "在吗");
        chat.findViewById(R.id.btn_send).performClick();

        // The send is refused with this toast, and no row is added.
        assertEquals("抱歉！你暂时无法与对方互动！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(chat).getChildCount());
    }

    @Test
    public void unansweredMessagesToAHostHitTheLimitByCommand() {
        // This peer keeps its profile, since a null nick skips the modify call.
        Peer host = new Peer("13700000005", null);
        ChatActivity chat = openChat(host);
        // The tv_tell button is shown for this peer; a tap with RECORD_AUDIO already granted must
        // show a CallDialog.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_tell).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.tv_tell).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallDialog);
        // Dismissing it matters: the later wait takes the latest dialog only once it is showing,
        // so an open CallDialog would satisfy it falsely.
        ShadowDialog.getLatestDialog().dismiss();

        // Five messages go out in a row, and each one becomes a row.
        for (int i = 1; i <= 5; i++) {
            type(chat, "第" + i + "条");
            chat.findViewById(R.id.btn_send).performClick();
        }
        waitFor("five rows sent", () -> rows(chat).getChildCount() == 5);
        // the relay answers the fifth with a msg_chat_limit command, which reaches the chat within a poll
        long polled = System.currentTimeMillis() + 2500;
        // A plain wall-clock wait of about 2.5 seconds, long enough for the limit command to
        // arrive.
        waitFor("a poll", () -> System.currentTimeMillis() > polled);
        // The sixth send must show the limit dialog instead, and the row count stays at 5.
        type(chat, "第6条");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("the limit tip", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint);
        assertTrue(hint.getText().toString().startsWith("免费消息已用完"));
        assertEquals(5, rows(chat).getChildCount());
    }

    @Test
    public void aBarePictureShowsAndAReceivedLinkOpensInTheApp() {
        Peer peer = new Peer("发链接");
        ChatActivity chat = openChat(peer);
        // A JT:USER_IMAGE message with an empty JSON body is put straight into the store; it must
        // still make a row before the link text does.
        ImRelay.deliver(backend.store(), peer.im(), myIm(), "PRIVATE", "JT:USER_IMAGE", "{}");
        String link = "http://www.example.com/activity.html";
        peer.send(myIm(), "看这个 " + link);
        waitFor("the picture and the link", () -> rows(chat).getChildCount() == 2);

        View row = rows(chat).getChildAt(1);
        TextView text = (TextView) ((ViewGroup) row.findViewById(R.id.leftMessage)).getChildAt(0);
        // One character past the start of the link, so a zero-width getSpans query falls inside
        // the link's span rather than on its edge.
        int at = text.getText().toString().indexOf(link) + 1;
        ((Spanned) text.getText()).getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        // The span's click must start CommonWebViewActivity with the link unchanged in its url
        // extra.
        Intent web = nextStarted("the link");
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));
    }
}
