// Stand-in for the Umeng share SDK's social sign-in: answers like a sign-in service with a stable openid per platform and device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;
    /** Test setting: when true the user is taken to have backed out, and onCancel answers. */
    private static volatile boolean cancelSignIn;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
            ContextUtil.setContext(context);
        }
        return instance;
    }

    public static void setCancelSignIn(boolean cancel) {
        cancelSignIn = cancel;
    }

    /**
     * Unlike the real SDK, this opens no platform app; on the next main-loop turn it answers with
     * a cancel, an error, or a map holding only openid.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final boolean cancel = cancelSignIn;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
                } else if (PlatformConfig.getAppId(platform) == null) {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                            new IllegalStateException("no app id configured for " + platform));
                } else {
                    Map<String, String> data = new HashMap<>();
                    data.put("openid", openId(platform));
                    listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-in answers without a platform screen, so there is no result to take over.
    }

    private String openId(SHARE_MEDIA platform) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = context.getPackageName();
        }
        byte[] seed = (platform.name() + ":" + device).getBytes(StandardCharsets.UTF_8);
        // This gives 32 uppercase hex digits made from the platform name and the device, so each
        // sign-in on that device gets the same value.
        return UUID.nameUUIDFromBytes(seed).toString().replace("-", "").toUpperCase();
    }
}
