/*
 * Entry screen that clears notifications, fetches the private and protocol links, then decides
 * where the user goes. onCreate calls init, which posts the app_info request, and the request's
 * onFinish handler does the routing whether the request succeeded or failed. A stored user id of 0
 * opens the one-key login authorization page after 500 ms; a nonzero id goes straight to
 * MainActivity. The authorization page's callbacks either fall back to LoginActivity or pass the
 * obtained token to auth_quick. auth_quick stores the login result in Shareds and opens
 * MainActivity or LoginSetUserInfoActivity, depending on fix_profile.
 */
package com.pelsalio.moyuapp.ui.entrance;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.MyApplication;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.login.LoginActivity;
import com.pelsalio.moyuapp.ui.login.LoginSetUserInfoActivity;
import com.pelsalio.moyuapp.ui.login.bean.AppLinkInfoBean;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.utils.Shareds;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends FragmentActivity {
    /**
     * Request code that onRequestPermissionsResult matches in its first case.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application-wide status flag is set to normal on every launch through this screen,
        // before any network work starts.
        MyApplication.APP_STATUS = MyApplication.APP_STATUS_NORMAL;
        // Clears this app's notifications and the MiPush ones before any routing starts.
        clearNotification();
        getWindow().setBackgroundDrawable(null);
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked. A grant re-runs init, which repeats the whole app_info
        // request and routing; a denial shows a toast and closes the screen.
        switch (requestCode) {
            case REQUEST_PHONE_PERMISSIONS:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    Toast.makeText(SplashActivity.this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                // Any other request code gets the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void init() {//链接等信息
        app_info();
    }

    /**
     * Posts the app_info request and tags it with this activity. The request has no parameters,
     * and its callback drives the rest of the launch flow.
     */
    private void app_info() {
        OkGo.<LzyResponse<AppLinkInfoBean>>post("https://api.app.example:9501/index/app_info")
                .tag(this)

                .execute(new JsonCallback<LzyResponse<AppLinkInfoBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<AppLinkInfoBean>> response) {
                        // Both links from the response data are stored in Shareds. On error this
                        // code stores nothing, so any values saved earlier stay as they were.
                        Shareds.getInstance().setPrivate_link(response.body().data.getPrivate_link());
                        Shareds.getInstance().setProtocol_link(response.body().data.getProtocol_link());
                    }

                    @Override
                    public void onError(Response<LzyResponse<AppLinkInfoBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        // Routing lives in onFinish, which OkGo calls after either onSuccess or
                        // onError, so a failed request still moves the user on.
                        super.onFinish();
                        Bundle bundle = getIntent().getExtras();

                        Log.e("info", "extras=" + bundle);

                        // rc becomes a JSONObject only when the launch intent carries an "rc"
                        // string extra that parses as JSON. A parse error is printed and leaves rc
                        // null.
                        JSONObject rc = null;
                        if (bundle != null) {
                            try {
                                if (bundle.getString("rc") != null)
                                    rc = new JSONObject(bundle.getString("rc"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A user id of 0 is treated as no logged-in user. The splash screen then
                        // stays open until openLoginActivity's status callback finishes it.
                        if (Shareds.getInstance().getUserId() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    openLoginActivity();
                                }
                            }, 500);

                        } else {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            // A parsed rc only adds the extra "scheme" = "rong" for MainActivity;
                            // the JSON content itself is not passed on.
                            if (rc != null) {
                                Log.e("info", "rc != null" + rc);
                                intent.putExtra("scheme", "rong");
                            }
                            startActivity(intent);
                            // Finishing keeps the splash screen out of the back stack once
                            // MainActivity is shown.
                            finish();
                        }
                    }
                });

    }

    /**
     * Configures and opens the one-key login authorization page. The same
     * ConfigUtils.getCJSConfig(this) call is made once for each argument of setAuthThemeConfig.
     * The first listener reports whether the page opened, and the second reports what the user did
     * on it.
     */
    private void openLoginActivity() {

        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(this), ConfigUtils.getCJSConfig(this));
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Code 1000 only logs. Every other code falls back to the regular LoginActivity.
                if (1000 == code) {
                    /**拉起授权页成功*/
                    Log.e("VVV","拉起授权页成功： _code=="+code+"   _result=="+result );



                } else {
                    /**拉起授权页失败*/
                    Log.e("VVV","拉起授权页失败： _code=="+code+"   _result=="+result );

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                // The splash activity finishes in both branches, so it is gone before the user
                // acts on the authorization page.
                finish();
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // Code 1011 only logs and leaves the page as it is. Code 1000 carries a JSON
                // result whose "token" field goes to auth_quick. Every other code opens
                // LoginActivity and closes the authorization page.
                if (1011 == code) {
                    /**用户点击授权页返回*/
                    Log.e("VVV","用户点击授权页返回： _code=="+code+"   _result=="+result );

                } else if (1000 == code) {
                    /**用户点击登录获取token成功，一键登录成功*/
                    Log.e("VVV","用户点击登录获取token成功： _code=="+code );

                        // If result is not valid JSON or lacks "token", the exception is only
                        // printed and the authorization page stays open.
                        try {
                            JSONObject json = new JSONObject(result);
                            auth_quick(json.getString("token"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                } else {
                    /**用户点击登录获取token失败，一键登录失败
                     * 关闭授权页
                     */
                    Log.e("VVV","用户点击登录获取token失败： _code=="+code+"   _result=="+result );
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // NEW_TASK is set because the activity is started from the application
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }
            }
        });
    }
    /**
     * Exchanges the one-key login token at the auth/quick endpoint, sending it as the
     * "flash_token" parameter. It is static and uses only the application instance as a context,
     * so it holds no reference to this activity. Errors only reach the default JsonCallback
     * handling.
     */
    private static void auth_quick(String flash_token) {
        OkGo.<LzyResponse<LoginBean>>post("https://api.app.example:9501/auth/quick")
                .params("flash_token",flash_token)
                .execute(new JsonCallback<LzyResponse<LoginBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<LoginBean>> response) {
                        // The token is stored before the branch, so it is saved even when the
                        // profile still has to be completed.
                        Shareds.getInstance().setToken(response.body().data.getToken());
                        // fix_profile 0 stores the user id, user info and IM token, then opens
                        // MainActivity. Any other value opens LoginSetUserInfoActivity without
                        // storing a user id, so a later launch still counts as logged out.
                        if(response.body().data.getFix_profile() == 0){
                            Shareds.getInstance().setUserId(response.body().data.getUser_info().getUser_id());
                            Shareds.getInstance().setMyInfo(response.body().data.getUser_info());
                            // A missing im_info stores an empty IM token.
                            Shareds.getInstance().setIm_Token(response.body().data.getIm_info() != null ? response.body().data.getIm_info().getIm_token() : "");
                            // Starting from the application context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            MyApplication.getInstance().startActivity(intent);
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        } else {
                            Intent intent = new Intent(MyApplication.getInstance(), LoginSetUserInfoActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(intent);
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        }

                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    }

                    @Override
                    public void onError(Response<LzyResponse<LoginBean>> response) {
                        super.onError(response);
                    }
                });
    }



    /**
     * Cancels every notification posted by this app through NotificationManager, then clears the
     * ones shown by the MiPush client.
     */
    private void clearNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancelAll();
        MiPushClient.clearNotification(getApplicationContext());
    }
}
