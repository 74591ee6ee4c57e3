/*
 * Robolectric tests of each way into the app: phone and SMS code, one-key carrier login from the
 * splash screen, WeChat and QQ sign-in, the consent dialog with its two policy pages, and phone
 * binding. Every test follows the same loop: click views on one screen, take the Intent the app
 * started with nextStarted, and launch it as the next screen. Results are then checked in the
 * stored login state (Shareds) and in the in-process backend's store, which also hands out the
 * captchas sent (lastCaptcha). The last test checks refusals: a malformed phone, a phone owned by
 * another account and a reused code. The helpers at the end idle the main looper after clicks,
 * search view trees for a widget type, derive a wrong code and poll in real time for the
 * Timer-driven countdown.
 */
package com.pelsalio.moyuapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.pelsalio.moyuapp.AppTest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.entrance.SplashActivity;
import com.pelsalio.moyuapp.ui.login.BindPhoneActivity;
import com.pelsalio.moyuapp.ui.login.LoginActivity;
import com.pelsalio.moyuapp.ui.login.LoginInputCodeActivity;
import com.pelsalio.moyuapp.ui.login.LoginSetUserInfoActivity;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.SharedsOtherInfo;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import moyubackend.Store;

/** The ways into the app, each from the screen the user starts on. */
public class LoginTest extends AppTest {

    @Test
    public void phoneAndSmsCode() {
        String phone = "13655550001";
        int userId = profiledUser(phone);
        // Marks the consent dialog as already answered, so the login screen opens without it.
        SharedsOtherInfo.getInstance().set_is_show_loging_dialog(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        click(login, R.id.tv_getcode);
        // An empty phone only gives a toast; no screen is started.
        waitFor("empty phone toast", () -> "请输入手机号".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.edt_phone, phone);
        click(login, R.id.tv_getcode);
        Intent next = nextStarted("code screen");
        // profiledUser already registered this phone, so no dialog comes between the tap and the
        // code screen, and the login screen finishes.
        assertNull("a registered phone gets its code at once", ShadowDialog.getLatestDialog());
        assertEquals("LoginActivity", next.getStringExtra("from"));
        assertTrue(login.isFinishing());

        LoginInputCodeActivity code = launch(next);
        assertEquals(phone, text(code, R.id.tv_phone));
        waitFor("countdown", () -> text(code, R.id.tv_time).startsWith("重新发送（"));
        // While the countdown runs, the resend label is disabled.
        assertFalse(code.findViewById(R.id.tv_time).isEnabled());

        // wrong derives a code that differs from the real one only in its fourth digit, so the
        // rejection comes from the digit and not from the length.
        enterCode(code, wrong(backend.lastCaptcha(phone)));
        waitFor("wrong code shown", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());

        // The countdown runs on a java.util.Timer in real time, so this polls real seconds; 70 s
        // leaves margin over the 60 s count.
        waitLong("resend enabled after 60 s", 70, () -> code.findViewById(R.id.tv_time).isEnabled());
        assertEquals("重新发送", text(code, R.id.tv_time));
        click(code, R.id.tv_time);
        waitFor("countdown again", () -> !code.findViewById(R.id.tv_time).isEnabled());
        // After a resend, about three real seconds bring the label to 57 s, so the countdown
        // really restarted.
        waitLong("countdown goes on", 5, () -> text(code, R.id.tv_time).equals("重新发送（57s）"));

        // lastCaptcha gives the code from the resend, the one the backend now expects.
        enterCode(code, backend.lastCaptcha(phone));
        assertEquals(MainActivity.class.getName(), nextStarted("main screen").getComponent().getClassName());
        assertEquals(userId, Shareds.getInstance().getUserId());
        assertEquals("小兔", Shareds.getInstance().getMyInfo().getNick_name());
        // The IM token stored on the device must be the one the backend holds for the user.
        assertEquals(backend.store().user(userId).im_token, Shareds.getInstance().getIm_Token());
        assertTrue(code.isFinishing());
    }

    @Test
    public void oneKeyLoginThenNewUserProfile() {
        String phone = "13655550002";
        // The carrier number makes one-key login available; the finally block clears it so no
        // other test sees it.
        OneKeyLoginManager.setCarrierNumber(phone);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent auth = nextStarted("one-key auth page");
            assertEquals(ShanYanOneKeyActivity.class.getName(), auth.getComponent().getClassName());
            Activity page = launch(auth);
            // find returns the first Button in the auth page's view tree; the test expects that
            // button to be the login button.
            find(page.getWindow().getDecorView(), Button.class).performClick();
            Intent next = nextStarted("screen after one-key login");
            assertEquals(LoginSetUserInfoActivity.class.getName(), next.getComponent().getClassName());
            assertTrue("auth page closed", page.isFinishing());
            assertFalse(Shareds.getInstance().getToken().isEmpty());
            // Right after one-key login a token is stored but the user id is still 0, until the
            // profile form is submitted.
            assertEquals(0, Shareds.getInstance().getUserId());

            LoginSetUserInfoActivity profile = launch(next);
            click(profile, R.id.tv_submit);
            assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
            type(profile, R.id.edt_nickname, "阿青");
            click(profile, R.id.tv_submit);
            // The form checks the nickname before the gender: each submit shows only the first
            // missing field.
            assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
            click(profile, R.id.rb_female);
            click(profile, R.id.tv_submit);
            assertEquals(MainActivity.class.getName(), nextStarted("main screen").getComponent().getClassName());

            Store.User user = backend.store().userByPhone(phone);
            assertEquals(0, user.fixProfile());
            assertEquals("阿青", user.nick_name);
            // Choosing rb_female is stored as gender 2.
            assertEquals(2, user.gender);
            assertEquals(user.user_id, Shareds.getInstance().getUserId());
            assertEquals(user.im_token, Shareds.getInstance().getIm_Token());
        } finally {
            OneKeyLoginManager.setCarrierNumber(null);
        }
    }

    @Test
    public void weixinAndQqLogin() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "login-test-" + System.nanoTime());
        SharedsOtherInfo.getInstance().set_is_show_loging_dialog(false);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_weixin);
        assertEquals(LoginSetUserInfoActivity.class.getName(), nextStarted("after WeChat").getComponent().getClassName());
        String weixinToken = Shareds.getInstance().getToken();
        // The session's first social link starts with the provider prefix, here the seven
        // characters of "weixin:".
        assertEquals("weixin:", backend.store().sessionUser(weixinToken).social.get(0).substring(0, 7));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Makes the next QQ sign-in cancel; reset in finally so the later tap and other tests sign
        // in normally.
        UMShareAPI.setCancelSignIn(true);
        try {
            click(again, R.id.tv_qq);
            waitFor("QQ cancel toast", () -> "取消授权".equals(ShadowToast.getTextOfLatestToast()));
            // A cancelled sign-in only shows a toast and starts no screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            UMShareAPI.setCancelSignIn(false);
        }
        click(again, R.id.tv_qq);
        assertEquals(LoginSetUserInfoActivity.class.getName(), nextStarted("after QQ").getComponent().getClassName());
        Store.User qq = backend.store().sessionUser(Shareds.getInstance().getToken());
        assertEquals("qq:", qq.social.get(0).substring(0, 3));
        // Compared by reference: the QQ session must belong to a different store user than the
        // WeChat one.
        assertTrue(qq != backend.store().sessionUser(weixinToken));
    }

    @Test
    public void consentDialogAndTheTwoPages() throws Exception {
        // The consent flag is not cleared here, so the login screen opened from the splash shows
        // the dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = launch(nextStarted("login screen"));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        TextView content = consent.findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The first link in the dialog text is expected to open the privacy page.
        links[0].onClick(content);
        assertEquals(Shareds.getInstance().getPrivate_link(), nextStarted("privacy page").getStringExtra("url"));
        consent.findViewById(R.id.tv_ok).performClick();
        assertFalse(consent.isShowing());
        // Accepting stores the answer and closes only the dialog; the login screen stays open.
        assertFalse(SharedsOtherInfo.getInstance().get_is_show_loging_dialog());
        assertFalse(login.isFinishing());

        click(login, R.id.tv_yinsi);
        assertEquals(Shareds.getInstance().getPrivate_link(), nextStarted("privacy page").getStringExtra("url"));
        click(login, R.id.tv_xieyi);
        CommonWebViewActivity web = launch(nextStarted("agreement page"));
        String url = Shareds.getInstance().getProtocol_link();
        // The agreement screen's WebView must load exactly the stored protocol link.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Fetches that link over real HTTP with OkHttp, so the page must actually be served and
        // contain the agreement title; try-with-resources closes the response.
        try (okhttp3.Response page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("用户协议"));
        }

        // remembered: the next login screen asks no more; a new phone is asked once more, and cancel closes
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No new dialog opened: the latest is still the one already accepted.
        assertTrue(ShadowDialog.getLatestDialog() == consent);
        type(next, R.id.edt_phone, "13655550004");
        click(next, R.id.tv_getcode);
        // Asking for a code with a new phone brings up a new consent dialog.
        waitFor("consent for a new phone", () -> ShadowDialog.getLatestDialog() != consent);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancal).performClick();
        assertTrue(next.isFinishing());
        // Cancelling closes the login screen before any code is sent.
        assertNull(backend.lastCaptcha("13655550004"));
    }

    @Test
    public void bindPhone() {
        // A QQ account made straight through the backend with a unique openid, then stored on the
        // device as a social login would store it.
        LoginBean social = post("/auth/social", null, LoginBean.class, "provider", "qq", "openid", "bind-" + System.nanoTime());
        Shareds.getInstance().setToken(social.getToken());
        Shareds.getInstance().setUserId(social.getUser_info().getUser_id());
        String phone = "13655550005";

        BindPhoneActivity bind = launch(new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class));
        type(bind, R.id.edt_phone, phone);
        click(bind, R.id.tv_getcode);
        Intent next = nextStarted("code screen");
        // The from extra tells the code screen to bind rather than log in.
        assertEquals("BindPhoneActivity", next.getStringExtra("from"));
        assertEquals(phone, next.getStringExtra("phone"));
        assertTrue(bind.isFinishing());

        LoginInputCodeActivity code = launch(next);
        enterCode(code, backend.lastCaptcha(phone));
        // The code screen finishes only once the binding has succeeded.
        waitFor("bound", code::isFinishing);
        Store.User user = backend.store().user(social.getUser_info().getUser_id());
        assertTrue(user.phone_bound);
        assertEquals(phone, user.phone);
    }

    // ---- rules the ways in rest on ----

    @Test
    public void refusedInputIsShownAndNothingOpens() {
        SharedsOtherInfo.getInstance().set_is_show_loging_dialog(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Five digits is no valid phone number: a toast, and the screen stays.
        type(login, R.id.edt_phone, "12345");
        click(login, R.id.tv_getcode);
        waitFor("bad phone toast", () -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // a phone that belongs to another account cannot be bound
        String taken = "13655550006";
        // The phone now belongs to a registered account.
        profiledUser(taken);
        LoginBean social = post("/auth/social", null, LoginBean.class, "provider", "weixin", "openid", "taken-" + System.nanoTime());
        Shareds.getInstance().setToken(social.getToken());
        // The code is requested through the API, and the code screen is launched directly in bind
        // mode for the signed-in WeChat user.
        post("/auth/captcha/get", null, Object.class, "phone", taken);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginInputCodeActivity.class);
        intent.putExtra("phone", taken);
        intent.putExtra("from", "BindPhoneActivity");
        LoginInputCodeActivity code = launch(intent);
        enterCode(code, backend.lastCaptcha(taken));
        waitFor("taken toast", () -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
        // After the refusal, the WeChat account stays unbound.
        assertFalse(backend.store().user(social.getUser_info().getUser_id()).phone_bound);

        // a code is used up by its login
        post("/auth/captcha/get", null, Object.class, "phone", "13655550007");
        String once = backend.lastCaptcha("13655550007");
        // The code is spent here through the API, so entering it on the screen below must be
        // refused as used.
        post("/auth/captcha/check", null, LoginBean.class, "phone", "13655550007", "captcha", once);
        Intent second = new Intent(RuntimeEnvironment.getApplication(), LoginInputCodeActivity.class);
        second.putExtra("phone", "13655550007");
        second.putExtra("from", "LoginActivity");
        LoginInputCodeActivity again = launch(second);
        enterCode(again, once);
        waitFor("used code toast", () -> "验证码已失效，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    // ---- helpers ----

    /** A registered user with a complete profile (nick 小兔, female); returns the user id. */
    private int profiledUser(String phone) {
        // Logs the phone in, then sets nickname and gender 2 through the API with that session's
        // token.
        LoginBean bean = login(phone);
        post("/user/profile/modify", bean.getToken(), Object.class, "nick_name", "小兔", "gender", "2");
        return bean.getUser_info().getUser_id();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the code boxes' number field, as the keyboard would. */
    private static void enterCode(Activity a, String code) {
        // The code widget holds a number field inside it; setting its text stands in for typing.
        find(a.findViewById(R.id.viv_code), EditText.class).setText(code);
    }

    private static String wrong(String code) {
        // Needs at least four characters with a digit at index 3, and always returns four
        // characters. Example: 1234 gives 123 plus (4+1)%10 = 5, so 1235; 5679 gives (9+1)%10 = 0,
        // so 5670.
        return code.substring(0, 3) + (char) ('0' + (code.charAt(3) - '0' + 1) % 10);
    }

    /**
     * Depth-first, in child order: returns v itself if it matches, otherwise the first match among
     * its descendants, or null if there is none.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** waitFor for waits on real time (the code screen's countdown runs on a java.util.Timer). */
    private static void waitLong(String what, int seconds, BooleanSupplier condition) {
        // Multiplied as a long, so the milliseconds cannot overflow an int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before the deadline, so a condition that is already true
        // returns at once, even when seconds is 0.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round runs 100 ms of main-looper time and sleeps 100 ms of real time, so both
            // the Timer thread and the UI updates it posts move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than being ignored.
                throw new AssertionError(e);
            }
        }
    }
}
