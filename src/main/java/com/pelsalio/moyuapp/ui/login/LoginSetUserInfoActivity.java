/*
 * Runs a two-request profile update: the submit tap checks the form, submitNickName posts the
 * nickname, and only its success lets submitGender post the gender, whose answer decides whether
 * login is finished. One loading dialog spans both requests; it opens before the first and closes
 * either on the nickname failure or in the gender request's onFinish.
 */
package com.pelsalio.moyuapp.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.main.MainActivity;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.ToastUtil;

/**
 * Profile a new user fills in after the first login (fix_profile != 0): nickname and gender. The
 * gender post answers with the login data; once the profile is complete the user is stored and
 * the main screen opens.
 */
public class LoginSetUserInfoActivity extends BaseActivity {

    /**
     * Both posts go to this one endpoint, each carrying a single field.
     */
    private static final String MODIFY_URL = "https://api.app.example:9501/user/profile/modify";

    private EditText edt_nickname;
    private RadioGroup rg_gender;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_set_user_info;
    }

    @Override
    protected void init() {
        edt_nickname = findViewById(R.id.edt_nickname);
        rg_gender = findViewById(R.id.rg_gender);
        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a nickname of spaces only count as empty.
                String nickName = edt_nickname.getText().toString().trim();
                if (nickName.length() == 0) {
                    ToastUtil.showToast("请输入昵称");
                } else if (rg_gender.getCheckedRadioButtonId() == View.NO_ID) {
                    ToastUtil.showToast("请选择性别");
                } else {
                    // 1 = male, 2 = female
                    submitNickName(nickName, rg_gender.getCheckedRadioButtonId() == R.id.rb_male ? 1 : 2);
                }
            }
        });
    }

    /**
     * Order matters: the gender request goes out only after the nickname succeeds, because the
     * gender answer is the one read as login data.
     */
    private void submitNickName(String nickName, final int gender) {
        showLoadingDialog();
        OkGo.<LzyResponse<CommonBean>>post(MODIFY_URL)
                .params("nick_name", nickName)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        // The dialog stays open here; submitGender's onFinish closes it.
                        submitGender(gender);
                    }

                    @Override
                    public void onError(Response<LzyResponse<CommonBean>> response) {
                        // On failure the chain stops here and the gender is never sent.
                        super.onError(response);
                        closeLoadingDialog();
                    }
                });
    }

    private void submitGender(int gender) {
        OkGo.<LzyResponse<LoginBean>>post(MODIFY_URL)
                .params("gender", gender)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<LoginBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<LoginBean>> response) {
                        LoginBean data = response.body().data;
                        // Only fix_profile 0 stores the user and moves on; any other value, or no
                        // data, keeps the user on this screen with a retry toast.
                        if (data != null && data.getFix_profile() == 0) {
                            Shareds.getInstance().setUserId(data.getUser_info().getUser_id());
                            Shareds.getInstance().setMyInfo(data.getUser_info());
                            // A missing im_info stores an empty token instead of failing.
                            Shareds.getInstance().setIm_Token(data.getIm_info() != null ? data.getIm_info().getIm_token() : "");
                            Intent intent = new Intent(mContext, MainActivity.class);
                            // finish() after starting MainActivity removes this screen from the
                            // back stack.
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast("资料未完善，请重试");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }
                });
    }
}
