// Stand-in for the Shanyan one-key sign-in SDK: init and phone info answer success; the auth page opens and hands out a login token only when a carrier number is set for the device.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Imitates one-key phone sign-in on the main looper: init reports 1022 for a non-empty appId and
 * 1023 otherwise, and getPhoneInfo succeeds only after init has kept a context. openLoginAuth
 * reports 1023 unless a context and a number from setCarrierNumber exist; otherwise it starts
 * ShanYanOneKeyActivity and reports 1000. That page calls onAuthPageShown, then onLoginClicked,
 * which passes the saved listener 1000 with a token built from the phone, or onAuthBack, which
 * passes 1011 and closes the page.
 */
public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    /** Device setting: the number the carrier knows for this device; null means none (no SIM / no data). */
    private static volatile String carrierNumber;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean debug;
    private ShanYanUIConfig uiConfig;
    private OneKeyLoginListener loginListener;
    private boolean finishAfterLogin;
    private WeakReference<Activity> authActivity;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public static void setCarrierNumber(String phone) {
        carrierNumber = phone;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final boolean ok = !TextUtils.isEmpty(appId);
        post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(ok ? 1022 : 1023, message(ok ? "init ok" : "appId is empty"));
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final boolean ok = context != null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(ok ? 1022 : 1023, message(ok ? "phone info ready" : "not initialised"));
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        uiConfig = portrait;
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        final String phone = carrierNumber;
        if (context == null || phone == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    openListener.getOpenLoginAuthStatus(1023, message(context == null ? "not initialised" : "no carrier number on this device"));
                }
            });
            return;
        }
        this.loginListener = loginListener;
        this.finishAfterLogin = isFinish;
        Intent intent = new Intent(context, ShanYanOneKeyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(1000, message("auth page opened"));
            }
        });
    }

    public void finishAuthActivity() {
        Activity activity = authActivity != null ? authActivity.get() : null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        authActivity = null;
    }

    // ---- used by the auth page ----

    public String getCarrierNumber() {
        return carrierNumber;
    }

    public ShanYanUIConfig getUiConfig() {
        return uiConfig;
    }

    public void onAuthPageShown(Activity activity) {
        authActivity = new WeakReference<>(activity);
    }

    public void onLoginClicked(String phone) {
        String result;
        try {
            result = new JSONObject().put("token", "flash-" + phone).toString();
        } catch (JSONException e) {
            result = null;
        }
        if (debug) {
            Log.d(TAG, "login token for " + phone);
        }
        if (loginListener != null) {
            loginListener.getOneKeyLoginStatus(1000, result);
        }
        if (finishAfterLogin) {
            finishAuthActivity();
        }
    }

    public void onAuthBack() {
        if (loginListener != null) {
            loginListener.getOneKeyLoginStatus(1011, message("user left the auth page"));
        }
        finishAuthActivity();
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static String message(String text) {
        try {
            return new JSONObject().put("message", text).toString();
        } catch (JSONException e) {
            return text;
        }
    }
}
