/*
 * Second login step: shows the phone number from the intent, runs a 60-second resend countdown
 * and, once the code input is complete, sends the code to the server. The "from" extra chooses the
 * request. login stores tokens and user info and opens the next screen, while bindPhone only
 * closes on success. A Timer thread posts each remaining second to countDownHandler, which updates
 * tv_time, and onDestroy cancels the Timer.
 */
package com.pelsalio.moyuapp.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.view.VerCodeInputView;

import java.util.Timer;
import java.util.TimerTask;

public class LoginInputCodeActivity extends BaseActivity {

    @BindView(R.id.viv_code) VerCodeInputView viv_code;
    @BindView(R.id.tv_time) TextView tv_time;
    @BindView(R.id.tv_phone) TextView tv_phone;

    private String phone;
    private String from;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_code;
    }

    @Override
    protected void init() {
        phone = getIntent().getStringExtra("phone");
        from = getIntent().getStringExtra("from");
        tv_phone.setText(phone);

        viv_code.setOnCompleteListener(new VerCodeInputView.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                if (from.equals("LoginActivity")){
                    login(phone, content);
                }else{
                    bindPhone(phone, content);
                }

            }

        });

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });

        // Starts the countdown as soon as the screen opens, so tv_time stays disabled until the
        // count reaches zero.
        recordTime();
    }

    private Timer mTimer;

    // Counts down 60 seconds before the code can be requested again
    public void recordTime() {

        if (mTimer == null) {
            mTimer = new Timer();
        }

        TimerTask mTimerTask = new TimerTask() {

            // Each task keeps its own counter, so a restart begins again from 60 rather than
            // resuming.
            private int secondsLeft = 60;

            @Override
            public void run() {
                // The first tick runs at once and, because the counter is decremented first, sends
                // 59. Later ticks send 58 down to 0, and the tick after 0 sees -1 and cancels this
                // task, giving 61 runs in all.
                --secondsLeft;
                if (secondsLeft < 0) {

                    cancel();

                } else {

                    if (countDownHandler != null) {
                        // The remaining seconds travel in arg1, with what set to 0, so the view
                        // update happens in countDownHandler rather than on the Timer thread.
                        countDownHandler.obtainMessage(0, secondsLeft, 0).sendToTarget();
                    }

                }
            }

        };

        mTimer.schedule(mTimerTask, 0, 1000);

    }

    /**
     * Created while the activity is constructed, so it uses that thread's looper and handleMessage
     * runs there instead of on the Timer thread.
     */
    Handler countDownHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Skips the update once tv_time is null, because ticks already queued can still arrive
            // after the field is cleared.
            if (tv_time != null) {

                // At 0 the button is re-enabled with the plain label. Any positive value shows the
                // seconds and keeps the button disabled; for example, arg1 = 42 puts 42s in the
                // label.
                if (msg.arg1 == 0) {
                    tv_time.setText("重新发送");
                    tv_time.setEnabled(true);
                }else{
                    tv_time.setText("重新发送（" + Integer.toString(msg.arg1) + "s）");
                    tv_time.setEnabled(false);
                }

            }
        }

    };

    /**
     * Requests a new code for the stored phone. The countdown restarts only on success, so a
     * failed request leaves tv_time enabled for another try.
     */
    private void getCode() {

        OkGo.<LzyResponse<LoginBean>>post("https://api.app.example:9501/auth/captcha/get")
                .params("phone", phone)

                .tag(this)
                .execute(new JsonCallback<LzyResponse<LoginBean>>() {

                    @Override
                    public void onSuccess(Response<LzyResponse<LoginBean>> response) {

                        recordTime();

                    }

                    @Override
                    public void onError(Response<LzyResponse<LoginBean>> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * Checks the code. onStart shows the loading dialog and onFinish closes it, and the library
     * calls onFinish after both success and error.
     */
    private void login(String phone, String code) {

        OkGo.<LzyResponse<LoginBean>>post("https://api.app.example:9501/auth/captcha/check")
                .params("phone", phone)
                .params("captcha", code)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<LoginBean>>() {

                    @Override
                    public void onStart(Request<LzyResponse<LoginBean>, ? extends Request> request) {
                        super.onStart(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<LoginBean>> response) {
                        // An absent im_info is stored as an empty IM token instead of being
                        // dereferenced.
                        Shareds.getInstance().setIm_Token(response.body().data.getIm_info() != null ? response.body().data.getIm_info().getIm_token() : "");
                        Shareds.getInstance().setToken(response.body().data.getToken());
                        // Only a fix_profile of 0 saves the user id and info and opens
                        // MainActivity. Any other value opens LoginSetUserInfoActivity with just
                        // the tokens saved.
                        if (response.body().data.getFix_profile() == 0) {

                            Shareds.getInstance().setUserId(response.body().data.getUser_info().getUser_id());
                            Shareds.getInstance().setMyInfo(response.body().data.getUser_info());
                            Shareds.getInstance().setToken(response.body().data.getToken());

                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(mContext, LoginSetUserInfoActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }


                      @Override
                      public void onFinish() {
                          super.onFinish();
                          closeLoadingDialog();
                      }
                  }
                );

    }

    /**
     * Sends the phone and code to bind the number. Success only finishes the screen, and the
     * loading dialog follows the same onStart/onFinish pairing as login.
     */
    private void bindPhone(String phone, String code) {

        OkGo.<LzyResponse<CommonBean>>post("https://api.app.example:9501/auth/phone/bind")
                .params("phone", phone)
                .params("captcha", code)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {

                    @Override
                    public void onStart(Request<LzyResponse<CommonBean>, ? extends Request> request) {
                        super.onStart(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        finish();
                    }

                    @Override
                    public void onError(Response<LzyResponse<CommonBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }
                });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops every scheduled countdown task, so no further ticks are
        // generated once the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
