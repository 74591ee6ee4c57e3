package com.pelsalio.moyuapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.utils.Shareds;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import moyubackend.Backend;

/**
 * Base of the app's tests: the backend stand-in runs in-process on port 9501 (the code's host names map to
 * this machine in /etc/hosts), and the main looper is run while a test waits for an answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    /** Runs the main looper (advancing its clock) until the condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's pull-up at a list's end: the layout's own load-more, once the layout is at rest. */
    public static void pullUp(SmartRefreshLayout refresh) {
        waitFor("the pull-up", refresh::autoLoadMore);
    }

    /** The user's pull-down at a list's top while the server is down: waits for the failure and the layout at rest. */
    public void pullDownWithTheServerDown(SmartRefreshLayout refresh) {
        backend.stop();
        waitFor("the pull-down", refresh::autoRefresh);
        waitFor("the failure", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the failed refresh ends", () -> refresh.getState() == RefreshState.None);
    }

    /** Whether the list's last load-more found no more data. */
    public static boolean noMoreData(SmartRefreshLayout refresh) {
        try {
            java.lang.reflect.Field f = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
            f.setAccessible(true);
            return f.getBoolean(refresh);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted(String what) {
        Intent[] started = new Intent[1];
        waitFor(what, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the activity an intent names, as the system would, and runs it to resumed. */
    public static <T extends Activity> T launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Raw envelope of a form post to the backend (any ret). */
    public static JsonObject call(String path, String token, String... keyValues) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(Backend.BASE_URL + path).post(form.build());
        if (token != null) {
            request.header("token", token);
        }
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to the backend as a second client would and returns the envelope's data. */
    public static <T> T post(String path, String token, java.lang.reflect.Type dataType, String... keyValues) {
        JsonObject body = call(path, token, keyValues);
        if (body.get("ret").getAsInt() != 0) {
            throw new AssertionError(path + ": " + body);
        }
        return new Gson().fromJson(body.get("data"), dataType);
    }

    /** Signs a phone in through the backend (captcha get and check) and returns the login data. */
    public LoginBean login(String phone) {
        post("/auth/captcha/get", null, Object.class, "phone", phone);
        return post("/auth/captcha/check", null, LoginBean.class, "phone", phone, "captcha", backend.lastCaptcha(phone));
    }

    /** Signs a phone in and stores the session as the login screens do. */
    public LoginBean signIn(String phone) {
        LoginBean bean = login(phone);
        Shareds.getInstance().setToken(bean.getToken());
        Shareds.getInstance().setUserId(bean.getUser_info().getUser_id());
        Shareds.getInstance().setMyInfo(bean.getUser_info());
        Shareds.getInstance().setIm_Token(bean.getIm_info().getIm_token());
        return bean;
    }
}
