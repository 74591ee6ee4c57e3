/*
 * Login screen offering WEIXIN and QQ sign-in through UMShareAPI. On init it wires the social
 * buttons and fetches the protocol and privacy links into Shareds. A successful platform
 * authorization yields an openid, which qqOrWeiXinlogin posts together with a provider name. The
 * server's reply decides whether the user goes to MainActivity or to LoginSetUserInfoActivity, and
 * this screen then finishes.
 */
package com.pelsalio.moyuapp.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.login.bean.AppLinkInfoBean;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.pelsalio.moyuapp.utils.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginOneKeyActivity extends BaseActivity {


    @BindView(R.id.tv_weixin) TextView tv_weixin;
    @BindView(R.id.tv_qq) TextView tv_qq;
    @BindView(R.id.tv_other_phone) TextView tv_other_phone;
    @BindView(R.id.tv_phone) TextView tv_phone;

    @BindView(R.id.tv_xieyi) TextView tv_xieyi;
    @BindView(R.id.tv_yinsi) TextView tv_yinsi;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_one_key;
    }

    @Override
    protected void init() {

        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinLogin();
            }
        });
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qqLogin();
            }
        });
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The link request runs independently of login; its results are only written to Shareds
        // and are not used on this screen.
        app_info();
    }

    private void app_info() {

        // Posts with no parameters. On success both links from the response are saved, and on
        // error only the base callback's handling runs.
        OkGo.<LzyResponse<AppLinkInfoBean>>post("https://api.app.example:9501/index/app_info")

                .tag(this)
                .execute(new JsonCallback<LzyResponse<AppLinkInfoBean>>() {

                    @Override
                    public void onSuccess(Response<LzyResponse<AppLinkInfoBean>> response) {
                        Shareds.getInstance().setPrivate_link(response.body().data.getPrivate_link());
                        Shareds.getInstance().setProtocol_link(response.body().data.getProtocol_link());

                    }

                    @Override
                    public void onError(Response<LzyResponse<AppLinkInfoBean>> response) {
                        super.onError(response);
                    }
                });

    }

    private void weixinLogin() {
        // getPlatformInfo takes this activity to run the platform's authorization, and its outcome
        // arrives in the listener below.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Only the openid is taken from the returned map; if the key is absent, null is
                // passed on as the openid.
                String openId = data.get("openid");
                qqOrWeiXinlogin("weixin", openId);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Errors go to Utils.showUMShareError, while a cancel here does nothing, unlike
                // the QQ flow, which shows a toast.
                Utils.showUMShareError(t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }


        });

    }

    private void qqLogin() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Same path as WEIXIN, differing only in the platform and the provider string
                // "qq".
                String openId = data.get("openid");
                qqOrWeiXinlogin("qq",openId);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Utils.showUMShareError(t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtil.showToast("取消授权");
            }


        });

    }

    /**
     * Server login shared by both platforms, with provider set to "weixin" or "qq" by the callers
     * above. The loading dialog shown in onStart is closed in onFinish.
     */
    private void qqOrWeiXinlogin(String provider,String openId) {

        OkGo.<LzyResponse<LoginBean>>post("https://api.app.example:9501/auth/social")
                .params("provider", provider)
                .params("openid", openId)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<LoginBean>>() {

                    @Override
                    public void onStart(Request<LzyResponse<LoginBean>, ? extends Request> request) {
                        super.onStart(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<LoginBean>> response) {
                        // The token is saved before branching, so it is kept even when the user is
                        // sent on to complete the profile.
                        Shareds.getInstance().setToken(response.body().data.getToken());
                        // Only fix_profile 0 saves the user id, user info and IM token and opens
                        // MainActivity; any other value opens LoginSetUserInfoActivity. Unlike the
                        // code login, the IM token is saved only in this branch.
                        if (response.body().data.getFix_profile() == 0) {
                            Shareds.getInstance().setUserId(response.body().data.getUser_info().getUser_id());
                            Shareds.getInstance().setMyInfo(response.body().data.getUser_info());
                            // A missing im_info is stored as an empty string instead of being
                            // dereferenced.
                            Shareds.getInstance().setIm_Token(response.body().data.getIm_info() != null ? response.body().data.getIm_info().getIm_token() : "");
                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginSetUserInfoActivity.class);
                            startActivity(intent);

                        }
                        // Runs after either branch, so this screen is not left behind the next
                        // one.
                        finish();
                    }


                    @Override
                    public void onError(Response<LzyResponse<LoginBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }
                }
                );

    }
}
