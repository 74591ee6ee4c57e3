package com.pelsalio.moyuapp.message;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.AppTest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.message.ChatActivity;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.utils.Foreground;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;
import java.util.UUID;

import io.rong.imlib.RongIMClient;

/** The app's user signed in on MainActivity, and peers driven over the backend's IM relay. */
public abstract class MessageTestBase extends AppTest {
    private static final Random random = new Random();

    protected LoginBean me;

    protected static String freshPhone() {
        return "1395" + String.format("%07d", random.nextInt(10000000));
    }

    protected String myIm() {
        return me.getUser_info().getIm_account();
    }

    /** Signs a fresh phone in and opens the main screen as the splash would; waits until the IM is online. */
    protected MainActivity startMain() {
        me = signIn(freshPhone());
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor("IM online", () -> myIm().equals(RongIMClient.getInstance().getCurrentUserId()));
        return main;
    }

    /** Opens the chat with a peer as the app does (extra "im_account") once the IM is online. */
    protected ChatActivity openChat(Peer peer) {
        if (me == null) {
            startMain();
        }
        ChatActivity chat = launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("im_account", peer.im()));
        TextView title = chat.findViewById(R.id.tv_title);
        String nick = peer.bean.getUser_info().getNick_name();
        waitFor("chat info", () -> nick.equals(title.getText().toString()));
        return chat;
    }

    /** A view of the messages page (other pages hold views of the same ids), or null while it is not built. */
    @SuppressWarnings("unchecked")
    protected static <T extends android.view.View> T onMessagesPage(MainActivity main, int id) {
        androidx.fragment.app.Fragment page = main.getSupportFragmentManager().findFragmentByTag("page2");
        return page == null || page.getView() == null ? null : (T) page.getView().findViewById(id);
    }

    /** The rows of the chat list as laid out. */
    protected static RecyclerView rows(android.app.Activity activity) {
        return activity.findViewById(R.id.rv_chat_list);
    }

    /** Foreground is process-wide and registers with the first Application only; Robolectric makes one per test. */
    @Before
    public void trackThisApplication() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = Foreground.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Foreground.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void dropObservers() {
        RongIMClient.getInstance().logout();
        MessageEvent.getInstance().clear();
    }

    /** A second user on another device: signs in, names itself, talks over /im/*. */
    protected class Peer {
        final LoginBean bean;
        Long cursor;

        Peer(String nick) {
            this(freshPhone(), nick);
        }

        Peer(String phone, String nick) {
            LoginBean b = login(phone);
            if (nick != null) {
                b = post("/user/profile/modify", b.getToken(), LoginBean.class, "nick_name", nick, "gender", "1", "age", "25");
            }
            bean = b;
        }

        String im() {
            return bean.getUser_info().getIm_account();
        }

        int id() {
            return bean.getUser_info().getUser_id();
        }

        String imToken() {
            return bean.getIm_info().getIm_token();
        }

        /** Sends a text to target; returns the relay's envelope. */
        JsonObject send(String target, String text) {
            JsonObject content = new JsonObject();
            content.addProperty("content", text);
            return call("/im/send", null, "token", imToken(), "message_id", UUID.randomUUID().toString(), "target", target,
                    "conversation_type", "PRIVATE", "object_name", "RC:TxtMsg", "content", content.toString(),
                    "sent_time", String.valueOf(System.currentTimeMillis()));
        }

        /** The next batch of the peer's queue: {"cursor", "messages", "recalls"}. */
        JsonObject poll() {
            JsonObject data = call("/im/poll", null, cursor == null ? new String[]{"token", imToken()}
                    : new String[]{"token", imToken(), "cursor", String.valueOf(cursor)}).getAsJsonObject("data");
            cursor = data.get("cursor").getAsLong();
            return data;
        }

        /** Polls until a message of this object name from the app's user arrives; returns it. */
        JsonObject receive(String objectName) {
            JsonObject[] found = new JsonObject[1];
            waitFor(objectName + " at the peer", () -> {
                JsonArray messages = poll().getAsJsonArray("messages");
                for (int i = 0; i < messages.size(); i++) {
                    JsonObject m = messages.get(i).getAsJsonObject();
                    if (objectName.equals(m.get("object_name").getAsString()) && myIm().equals(m.get("sender").getAsString())) {
                        found[0] = m;
                    }
                }
                return found[0] != null;
            });
            return found[0];
        }
    }
}
