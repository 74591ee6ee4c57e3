/*
 * Checks the notifications posted for IM messages that arrive while the app's user is not in that
 * chat, read through Robolectric's shadow of NotificationManager. The first case has two peers
 * write and expects one notification each. It then follows the first notification's content intent
 * into MainActivity, which forwards to ChatActivity for that peer. The second case opens
 * MainActivity with the scheme extra, landing on the messages page, where an incoming message adds
 * a row but posts nothing.
 */
package com.pelsalio.moyuapp.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.message.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Notifications of incoming messages, and what a tap on one opens. */
public class NotificationTest extends MessageTestBase {

    /**
     * The system notification manager of the current Robolectric application.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageOutsideItsChatNotifiesAndTheTapOpensTheChat() {
        Peer peer = new Peer("夜猫子");
        Peer other = new Peer("晨跑者");
        startMain();
        peer.send(myIm(), "睡了吗");
        waitFor("a notification", () -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        // The message text becomes the notification's content text.
        assertEquals("睡了吗", shadowOf(n).getContentText().toString());
        other.send(myIm(), "明早跑步吗");
        // A second sender adds a notification instead of replacing the first.
        waitFor("a second notification", () -> shadowOf(notifications()).getAllNotifications().size() == 2);

        // The tap goes through MainActivity rather than straight to the chat; launching it must
        // start ChatActivity for the first peer.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        launch(tap);
        Intent chat = nextStarted("the chat of the notification");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer.im(), chat.getStringExtra("im_account"));
    }

    @Test
    public void noNotificationOnTheMessagesPageWhichTheSplashSchemeOpens() {
        Peer peer = new Peer("安静");
        // Signs in by hand instead of via startMain, so the launch intent can carry the scheme
        // extra.
        me = signIn(freshPhone());
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("scheme", "rong"));
        waitFor("IM online", () -> myIm().equals(io.rong.imlib.RongIMClient.getInstance().getCurrentUserId()));
        assertEquals(2, main.getCurPageIndex());

        peer.send(myIm(), "打扰了");
        waitFor("the row", () -> onMessagesPage(main, R.id.rv_list) != null
                && ((androidx.recyclerview.widget.RecyclerView) onMessagesPage(main, R.id.rv_list)).getChildCount() == 1);
        // With the messages page in front, the row appears but no notification is posted.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
