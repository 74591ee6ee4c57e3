/*
 * Exercises UserRecListActivity, the list of recommended users, after startMain has signed the
 * app's user in. One case taps a row for the profile and the row's button for a chat. It matches
 * the chat's im_account against the stored user with that profile id. The other sends one greeting
 * through the one-key dialog. It checks each stored user's own history with the app's user,
 * expecting as many greeted users as the list held and the first listed nick gone from the
 * recommendation endpoint.
 */
package com.pelsalio.moyuapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.message.ChatActivity;
import com.pelsalio.moyuapp.ui.message.UserRecListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Recommended users — profile, chat, and one greeting to all of them. */
public class RecUsersTest extends MessageTestBase {

    /**
     * Rows arrive asynchronously from the server, so the list is returned only once it has at
     * least one.
     */
    private UserRecListActivity openList() {
        UserRecListActivity rec = launch(new Intent(RuntimeEnvironment.getApplication(), UserRecListActivity.class));
        RecyclerView list = rec.findViewById(R.id.rv_list);
        waitFor("recommended users", () -> list.getChildCount() > 0);
        return rec;
    }

    @Test
    public void rowOpensTheProfileAndItsButtonTheChat() {
        startMain();
        UserRecListActivity rec = openList();
        RecyclerView list = rec.findViewById(R.id.rv_list);

        list.getChildAt(0).performClick();
        Intent profile = shadowOf(rec).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        // The profile's user id is read from the extra, with 0 if it is absent.
        int userId = profile.getIntExtra("profile_user_id", 0);

        list.getChildAt(0).findViewById(R.id.tv_btn_state).performClick();
        Intent chat = nextStarted("the chat");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must target the im_account that the backend store holds for that same user id.
        assertEquals(backend.store().user(userId).im_account, chat.getStringExtra("im_account"));
    }

    @Test
    public void oneKeyHiGreetsEveryListedUserWhoThenLeaveTheList() {
        startMain();
        UserRecListActivity rec = openList();
        RecyclerView list = rec.findViewById(R.id.rv_list);
        String firstNick = ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString();

        // The one-key button opens a dialog; its text is set and sent, and the activity finishes
        // once greetings are out.
        rec.findViewById(R.id.tv_one_key_call).performClick();
        Dialog hi = ShadowDialog.getLatestDialog();
        ((TextView) hi.findViewById(R.id.et_msg)).setText("晚上好，聊聊吗");
        hi.findViewById(R.id.tv_send).performClick();
        waitFor("greeted and closed", rec::isFinishing);

        // Each stored user asks, with its own IM token, for one message of its private
        // conversation with the app's user, and is counted if that message's content holds the
        // greeting.
        int greeted = 0;
        for (moyubackend.Store.User u : backend.store().users) {
            JsonObject history = call("/im/history", null, "token", u.im_token, "conversation_type", "PRIVATE",
                    "target", myIm(), "before", "0", "count", "1").getAsJsonObject("data");
            JsonArray messages = history.getAsJsonArray("messages");
            if (messages.size() > 0 && messages.get(0).getAsJsonObject().get("content").getAsString().contains("晚上好，聊聊吗")) {
                greeted++;
            }
        }
        // Compared with the adapter's item count rather than the laid-out children, since rows off
        // screen are not laid out.
        assertEquals(list.getAdapter().getItemCount(), greeted);
        // After greeting, the recommendation endpoint must no longer return the first listed nick.
        JsonArray left = call("/message/user/rec_list", me.getToken()).getAsJsonObject("data").getAsJsonArray("list");
        for (int i = 0; i < left.size(); i++) {
            assertFalse(firstNick.equals(left.get(i).getAsJsonObject().get("nick_name").getAsString()));
        }
        // Rules out the equality above passing with nobody greeted.
        assertTrue(greeted > 0);
    }
}
