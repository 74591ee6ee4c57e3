/*
 * Login activity offering phone-code login plus WeChat and QQ sign-in through the UMeng social
 * SDK. A phone number first goes through a registration check. Registered numbers request a code
 * at once, others must accept ProtocolDialog first, and the code request leads to
 * LoginInputCodeActivity. Social sign-in gets the platform openid, posts it with the provider
 * name, stores the returned token, and routes to MainActivity when fix_profile is 0 or to
 * LoginSetUserInfoActivity otherwise. SharedsOtherInfo holds the keyboard height and the dialog
 * flag; Shareds holds the token, user data and link settings.
 */
package com.pelsalio.moyuapp.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.dialog.ProtocolDialog;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.login.bean.PhoneCheckBean;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.SharedsOtherInfo;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.pelsalio.moyuapp.utils.Utils;
import com.pelsalio.moyuapp.view.KeyboardLayout;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.tv_getcode)
    TextView tv_getcode;

    @BindView(R.id.edt_phone)
    EditText edt_phone;

    @BindView(R.id.tv_weixin)
    TextView tv_weixin;

    @BindView(R.id.tv_qq)
    TextView tv_qq;

    @BindView(R.id.keyboard_layout)
    KeyboardLayout keyboard_layout;

    @BindView(R.id.tv_xieyi)
    TextView tv_xieyi;

    @BindView(R.id.tv_yinsi)
    TextView tv_yinsi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {

        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or all-space input stops at a toast. Anything else goes to phone_check,
                // not straight to getCode.
                if (edt_phone.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请输入手机号");
                } else {
                    phone_check();
                }
            }
        });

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

        keyboard_layout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                // Same rule as in BindPhoneActivity: a nonzero height is saved only when it
                // differs from the stored one.
                if (keyboardHeight != 0 && keyboardHeight != SharedsOtherInfo.getInstance().getKeyboardHeight()) {
                    SharedsOtherInfo.getInstance().setKeyboardHeight(keyboardHeight);
                }
            }
        });

        // Both links are read from Shareds at click time, so a value stored after init is still
        // used.
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("url", Shareds.getInstance().getProtocol_link());
                startActivity(intent);
            }
        });

        tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("url", Shareds.getInstance().getPrivate_link());
                startActivity(intent);
            }
        });

        // While the stored flag is set, the dialog appears on every entry. Only OK clears it;
        // cancel closes the activity and leaves the flag set, so the dialog shows again next time.
        if (SharedsOtherInfo.getInstance().get_is_show_loging_dialog()) {
            ProtocolDialog protocolDialog = new ProtocolDialog(mContext);
            protocolDialog.setOnItemClickLis(new ProtocolDialog.OnItemClickLis() {
                @Override
                public void onClickOk() {
                    SharedsOtherInfo.getInstance().set_is_show_loging_dialog(false);
                }

                @Override
                public void onClickCancal() {
                    finish();
                }
            });
            protocolDialog.show();
        }
    }

    private void weixinLogin() {
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                // Only the openid entry of the returned map is used, and it is sent with the
                // provider name weixin.
                String openid = map.get("openid");
                qqOrWeiXinlogin("weixin", openid);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Utils.showUMShareError(throwable);
            }

            // Cancelling the WeChat flow does nothing, unlike qqLogin, which shows a cancel toast.
            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {

            }
        });
    }

    private void qqLogin() {
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                // Follows the same path as WeChat but sends the provider name qq.
                String openid = map.get("openid");
                qqOrWeiXinlogin("qq", openid);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Utils.showUMShareError(throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                ToastUtil.showToast("取消授权");
            }
        });
    }

    /**
     * Reached from phone_check, either directly or after the dialog's OK. On success, the code
     * activity gets the phone and the source tag LoginActivity, and this activity finishes.
     */
    private void getCode() {
        OkGo.<LzyResponse<LoginBean>>post("https://api.service.example:9501/auth/captcha/get")
                .params("phone", edt_phone.getText().toString().trim())
                .tag(this)
                .execute(new JsonCallback<LzyResponse<LoginBean>>() {

                    @Override
                    public void onSuccess(Response<LzyResponse<LoginBean>> response) {
                        Intent intent = new Intent(mContext, LoginInputCodeActivity.class);
                        intent.putExtra("phone", edt_phone.getText().toString().trim());
                        intent.putExtra("from", "LoginActivity");
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Response<LzyResponse<LoginBean>> response) {
                        super.onError(response);
                    }
                });
    }

    private void phone_check() {
        OkGo.<LzyResponse<PhoneCheckBean>>post("https://api.service.example:9501/auth/phone/check")
                .params("phone", edt_phone.getText().toString().trim())
                .tag(this)
                .execute(new JsonCallback<LzyResponse<PhoneCheckBean>>() {

                    @Override
                    public void onSuccess(Response<LzyResponse<PhoneCheckBean>> response) {
                        // An is_register value of 1 skips the dialog, so a known number goes
                        // straight to getCode. Any other value needs the dialog's OK first, and
                        // cancel finishes the activity without requesting a code.
                        if (response.body().data.getIs_register() == 1) {
                            getCode();
                        } else {
                            ProtocolDialog protocolDialog = new ProtocolDialog(mContext);
                            protocolDialog.setOnItemClickLis(new ProtocolDialog.OnItemClickLis() {
                                @Override
                                public void onClickOk() {
                                    getCode();
                                }

                                @Override
                                public void onClickCancal() {
                                    finish();
                                }
                            });
                            protocolDialog.show();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<PhoneCheckBean>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * The result is forwarded to UMShareAPI. Without this, sign-in flows that return through an
     * activity result would not reach the UMAuthListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The loading dialog opens in onStart and closes in onFinish, which OkGo calls after either
     * success or error.
     */
    private void qqOrWeiXinlogin(String provider, String openId) {
        OkGo.<LzyResponse<LoginBean>>post("https://api.service.example:9501/auth/social")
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
                              // The token is stored before the branch, so both the main activity
                              // and the profile-completion activity start with it saved.
                              Shareds.getInstance().setToken(response.body().data.getToken());
                        if (response.body().data.getFix_profile() == 0) {
                            //等于0表示资料已经填写完整，跳转到首页
                            Shareds.getInstance().setUserId(response.body().data.getUser_info().getUser_id());
                            Shareds.getInstance().setMyInfo(response.body().data.getUser_info());
                            // A missing im_info stores an empty IM token instead of null.
                            Shareds.getInstance().setIm_Token(response.body().data.getIm_info() != null ? response.body().data.getIm_info().getIm_token() : "");
                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                        } else {
                            //补充信息
                            Intent intent = new Intent(mContext, LoginSetUserInfoActivity.class);
                            // This branch does not write the user id, user info or IM token; only
                            // the token saved above is kept.
                            startActivity(intent);
                        }
                        // Finishing in both branches removes the login activity from the back
                        // stack.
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
                });
    }
}
