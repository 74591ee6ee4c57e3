/*
 * Edits the user's nickname. init fills the field from the cached profile and wires the clear and
 * save buttons. Save sends the trimmed text to the profile-modify endpoint. On success the same
 * value goes into the cached profile, and the screen closes once the request ends. Back only
 * closes the screen.
 */
package com.pelsalio.moyuapp.ui.me;

import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.ToastUtil;

/**
 * 功能：编辑昵称
 */

public class SetNickNameActivity extends BaseActivity {
    private LoginBean.UserInfoBean myInfo;
    @BindView(R.id.edit_nickname)
    EditText edit_nickname;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;
    @BindView(R.id.tv_save)
    TextView tv_save;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_nickname;
    }

    @Override
    protected void init() {
        myInfo = Shareds.getInstance().getMyInfo();
        // Prefills only a non-empty stored nickname; otherwise the field keeps its layout default.
        if (!TextUtils.isEmpty(myInfo.getNick_name())) {
            edit_nickname.setText(myInfo.getNick_name());
        }

        iv_back.setOnClickListener(v -> {
            onBackPressed();
        });

        iv_clear.setOnClickListener(v -> {
            edit_nickname.setText("");
        });

        tv_save.setOnClickListener(v -> {
            // Input that is blank after trimming, such as "   ", shows a toast and sends nothing.
            if (edit_nickname.getText().toString().trim().length() == 0) {
                ToastUtil.showToast("请输入昵称");
                return;
            }
            // The trimmed text is sent, so " Bob " goes out as "Bob".
            updateUserInfo("nick_name", edit_nickname.getText().toString().trim());
        });
    }

    private void updateUserInfo(String key, String value) {
        PostRequest<LzyResponse<CommonBean>> request = OkGo.<LzyResponse<CommonBean>>post("https://api.service-host.example:9501/user/profile/modify")
                .params(key, value)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<CommonBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                Log.e("yyyy", "onSuccess");
                // The cache gets exactly the value that was posted, and only after the server
                // accepted it.
                myInfo.setNick_name(value);
                Shareds.getInstance().setMyInfo(myInfo);
            }

            @Override
            public void onError(Response<LzyResponse<CommonBean>> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or error, so a failed save also leaves the screen, without
                // touching the cache.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes without saving; only the save button sends the edit.
        finish();
    }
}
