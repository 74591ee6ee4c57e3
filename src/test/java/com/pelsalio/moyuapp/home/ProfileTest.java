/*
 * Opens the profile screen for users the backend holds and checks what it shows and does. Opening
 * it records the visit. Following and unfollowing change the button and the backend's fan count.
 * The user's own profile hides follow and hi. Hi opens a chat, or, after five messages, a recharge
 * dialog. Call asks for the microphone before showing its dialog. Taps made before the profile has
 * loaded leave the screen open.
 */
package com.pelsalio.moyuapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.me.TopUpMoneyActivity;
import com.pelsalio.moyuapp.ui.message.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import moyubackend.Store;

public class ProfileTest extends HomeTestBase {

    /**
     * Launches the profile for userId and waits until the fans count has text, which is taken to
     * mean the profile data is filled in.
     */
    private UserDetailsActivity openProfile(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class);
        intent.putExtra("profile_user_id", userId);
        UserDetailsActivity profile = launch(intent);
        waitFor("the profile", () -> ((TextView) profile.findViewById(R.id.tv_fans_count)).getText().length() > 0);
        return profile;
    }

    private static String text(UserDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsUserRecordsVisitAndFollows() {
        LoginBean me = signIn("13940000011");
        int myId = me.getUser_info().getUser_id();
        Store.User host = backend.store().user(1003);
        // The fan count is read from the backend before opening, so the follow below must raise it
        // by exactly one.
        int fans = backend.store().fansNum(host);

        UserDetailsActivity profile = openProfile(1003);
        assertEquals("柚子", text(profile, R.id.tv_username));
        assertEquals("粉丝数:" + fans, text(profile, R.id.tv_fans_count));
        assertEquals("21", text(profile, R.id.tv_sex));
        // tv_xing stays gone for this user; the message gives star_mark 1 as the case where it
        // shows.
        assertEquals("level shows only with star_mark 1", View.GONE, profile.findViewById(R.id.tv_xing).getVisibility());
        assertEquals("魅力值 4100", text(profile, R.id.tv_meili));
        assertEquals("豪气值 30", text(profile, R.id.tv_haoqi));
        assertEquals("20.0", text(profile, R.id.tv_money));
        assertEquals("5s", text(profile, R.id.tv_voice_time));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_voice_bg).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_tell).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_hi).getVisibility());
        assertEquals("关注", text(profile, R.id.tv_attention));
        // Opening the profile alone must record the signed-in user as a visitor of 1003.
        assertTrue("visit recorded", host.visitors.contains(myId));

        profile.findViewById(R.id.tv_attention).performClick();
        waitFor("followed", () -> text(profile, R.id.tv_attention).equals("已关注"));
        // Checks the follow in the backend's own detail answer for 1003: is_liked is 1 and there
        // is one more fan.
        JsonObject detail = post("/index/user/detail", me.getToken(), JsonObject.class, "profile_user_id", "1003");
        assertEquals(1, detail.get("is_liked").getAsInt());
        assertEquals(fans + 1, detail.get("fans_num").getAsInt());

        profile.findViewById(R.id.tv_attention).performClick();
        // A second tap unfollows, and the label then reads "+关注", not the "关注" shown before the
        // first follow.
        waitFor("unfollowed", () -> text(profile, R.id.tv_attention).equals("+关注"));
        assertFalse(backend.store().user(myId).following.contains(1003));
    }

    @Test
    public void ownProfileHasNoFollowButton() {
        LoginBean me = signIn("13940000012");
        UserDetailsActivity profile = openProfile(me.getUser_info().getUser_id());
        assertEquals(View.GONE, profile.findViewById(R.id.tv_attention).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_hi).getVisibility());
    }

    @Test
    public void hiStartsChatWithTheUsersImAccount() {
        signIn("13940000013");
        UserDetailsActivity profile = openProfile(1002);

        profile.findViewById(R.id.ll_hi).performClick();
        Intent chat = nextStarted("the chat");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives user 1002's IM account, "im1002", as im_account.
        assertEquals("im1002", chat.getStringExtra("im_account"));
    }

    @Test
    public void hiAfterFreeMessagesAsksToRecharge() {
        LoginBean me = signIn("13940000014");
        // Five messages to im1005 go straight through the backend's IM send endpoint with my IM
        // token, before the profile opens.
        for (int i = 0; i < 5; i++) {
            post("/im/send", null, Object.class, "token", me.getIm_info().getIm_token(), "target", "im1005",
                    "object_name", "RC:TxtMsg", "content", "{\"content\":\"hi " + i + "\"}");
        }
        UserDetailsActivity profile = openProfile(1005);

        profile.findViewById(R.id.ll_hi).performClick();
        // Waits for a showing dialog that has tv_ok, so an earlier dialog without it does not
        // match.
        waitFor("the recharge dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("去充值", ((TextView) dialog.findViewById(R.id.tv_ok)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent next = nextStarted("the recharge screen");
        assertEquals(TopUpMoneyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void callAsksForMicrophoneThenOpensCallDialog() {
        signIn("13940000015");
        UserDetailsActivity profile = openProfile(1001);

        profile.findViewById(R.id.ll_tell).performClick();
        // Runs the main looper so the permission request made by the tap is recorded.
        shadowOf(profile.getMainLooper()).idle();
        assertNotNull("microphone requested", shadowOf(profile).getLastRequestedPermission());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission no CallDialog is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CallDialog);

        // Once the app holds the permission, the same tap opens CallDialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        profile.findViewById(R.id.ll_tell).performClick();
        waitFor("the call dialog", () -> ShadowDialog.getLatestDialog() instanceof CallDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapsBeforeTheProfileCameDoNothing() {
        signIn("13940000031");
        // The backend stops before the launch, so the profile data never arrives.
        backend.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class);
        intent.putExtra("profile_user_id", 1003);
        UserDetailsActivity profile = launch(intent);

        // Follow, hi and voice taps each come before any profile data, and none of them may finish
        // the screen.
        for (int id : new int[] {R.id.tv_attention, R.id.ll_hi, R.id.iv_voice_bg}) {
            profile.findViewById(id).performClick();
            // the click handler takes the next tap once the main looper ran
            waitFor("the tap handled", () -> true);
        }
        assertFalse(profile.isFinishing());
    }
}
