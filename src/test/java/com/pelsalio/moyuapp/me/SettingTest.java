/*
 * Robolectric tests for the settings screen: logout, cache size and clearing, the account-cancel
 * notice, the agreement, privacy and system-settings links, and the black list. Results are read
 * from started intents, dialogs and toasts captured by Robolectric shadows, and checked against
 * the backend store.
 */
package com.pelsalio.moyuapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.login.LoginActivity;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.me.BlackListActivity;
import com.pelsalio.moyuapp.ui.me.SettingActivity;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;
import com.pelsalio.moyuapp.utils.Shareds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import moyubackend.Store;

/** Settings: cache, cancel-account notice, black list and logout. */
public class SettingTest extends MeAppTest {

    /**
     * Returns the current text of the `TextView` with this id under `root`. A missing id or a view
     * of another type fails instead of returning an empty string.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginScreen() {
        String token = signIn("13988000301").getToken();
        SettingActivity setting = start(SettingActivity.class);

        setting.findViewById(R.id.tv_logout).performClick();

        // Logout first starts `MainActivity` with the `logout` flag. Launching that intent is what
        // leads on to the login screen.
        Intent next = nextStarted("main screen with logout");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
        launch(next);
        assertEquals(LoginActivity.class.getName(), nextStarted("login screen").getComponent().getClassName());
        assertNull(Shareds.getInstance().getMyInfo());
        // After logout the cached profile is cleared and the old token no longer maps to a session
        // user in the store.
        assertNull(backend.store().sessionUser(token));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws IOException {
        signInUser("13988000302");
        SettingActivity setting = start(SettingActivity.class);
        try (FileOutputStream out = new FileOutputStream(new File(setting.getCacheDir(), "big.tmp"))) {
            // Writes 204800 bytes (200 × 1024) into the cache directory.
            out.write(new byte[200 * 1024]);
        }
        // The screen is started again because the first instance measured the cache before the
        // file existed.
        setting = start(SettingActivity.class);
        assertTrue(text(setting.getWindow().getDecorView(), R.id.tv_cache).startsWith("2"));

        setting.findViewById(R.id.tv_cache_title).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clearing happens only after the confirm dialog's OK button is tapped. Afterwards the
        // size reads "0K".
        confirm.findViewById(R.id.tv_ok).performClick();

        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", text(setting.getWindow().getDecorView(), R.id.tv_cache));
    }

    @Test
    public void cancelAccountShowsTheServersNotice() {
        signInUser("13988000303");
        SettingActivity setting = start(SettingActivity.class);

        setting.findViewById(R.id.tv_zhuxiao).performClick();

        // The notice text comes from the server, so the test waits until a dialog is showing
        // before reading its hint.
        waitFor("notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint);
        assertTrue(notice.getText().toString().startsWith("注销账号后"));
    }

    @Test
    public void agreementPagesAndSystemSettingsOpen() {
        signInUser("13988000305");
        // The agreement and privacy links are copied from the store's `app_info` into `Shareds`
        // before the screen starts. Each tap must pass its link as the `url` extra.
        Shareds.getInstance().setProtocol_link(backend.store().app_info.protocol_link);
        Shareds.getInstance().setPrivate_link(backend.store().app_info.private_link);
        SettingActivity setting = start(SettingActivity.class);

        setting.findViewById(R.id.tv_xieyi).performClick();
        assertEquals(backend.store().app_info.protocol_link, nextStarted("protocol").getStringExtra("url"));
        setting.findViewById(R.id.tv_yinsi).performClick();
        Intent page = nextStarted("privacy");
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.store().app_info.private_link, page.getStringExtra("url"));
        setting.findViewById(R.id.tv_sys_setting).performClick();
        Intent system = nextStarted("app settings");
        // The system-settings row opens the app-details settings page, addressed by a `package:`
        // URI built from the app's package name.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", system.getAction());
        assertEquals("package:" + setting.getPackageName(), system.getDataString());
    }

    @Test
    public void blackListShowsBlockedUsersAndRemovesThem() {
        String token = signIn("13988000304").getToken();
        Store.User me = backend.store().user(Shareds.getInstance().getUserId());
        // Blocks user 1103 through the backend before the list opens, so exactly one row is
        // expected.
        post("/user/black/add", token, JsonObject.class, "black_user_id", "1103");
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.tv_black).performClick();
        BlackListActivity black = launch(nextStarted("black list"));
        RecyclerView list = black.findViewById(R.id.rv_list);
        waitFor("blocked row", () -> list.getChildCount() == 1);
        assertEquals(backend.store().user(1103).nick_name, text(list.getChildAt(0), R.id.tv_name));
        // The block time must be shown as year-month-day hour:minute:second with zero-padded
        // fields.
        assertTrue(text(list.getChildAt(0), R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        list.getChildAt(0).findViewById(R.id.tv_remove_black).performClick();

        waitFor("removed", () -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Runs pending main-looper work so the adapter's row removal is laid out before the child
        // count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        assertTrue(me.blacklist.isEmpty());
    }
}
