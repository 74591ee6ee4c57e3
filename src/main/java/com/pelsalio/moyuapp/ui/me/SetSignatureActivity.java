/*
 * Edits the user's self-introduction. init registers a character counter, prefills the text from
 * the cached profile and wires back and save. Save rejects blank input, otherwise it posts the
 * trimmed text to the profile-modify endpoint. On success the value is stored in the cached
 * profile, and the screen closes once the request ends.
 */
package com.pelsalio.moyuapp.ui.me;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * 功能：签名
 */

public class SetSignatureActivity extends BaseActivity {
    private LoginBean.UserInfoBean myInfo;
    @BindView(R.id.edit_signature)
    EditText edit_signature;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_save)
    TextView tv_save;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_signature;
    }

    @Override
    protected void init() {

        myInfo = Shareds.getInstance().getMyInfo();

        // Registered before the prefill, so setText on the stored intro also updates the counter.
        edit_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts untrimmed characters; a 12-character text shows "12/50". The 50 is only
                // part of the label string.
                tv_count.setText(s.toString().length() + "/50");
            }
        });
        // An empty stored intro leaves the field and the counter as the layout defines them.
        if (!TextUtils.isEmpty(myInfo.getSelf_intro())) {
            edit_signature.setText(myInfo.getSelf_intro());
        }

        iv_back.setOnClickListener(v -> {
            onBackPressed();
        });

        tv_save.setOnClickListener(v -> {
            // Whitespace-only input shows a toast and sends no request.
            if (edit_signature.getText().toString().trim().length() == 0) {
                ToastUtil.showToast("请输入个性签名");
                return;
            }
            // Posts the trimmed text under the self_intro key.
            updateUserInfo("self_intro", edit_signature.getText().toString().trim());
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
                // The cache gets the posted value only after a successful response.
                myInfo.setSelf_intro(value);
                Shareds.getInstance().setMyInfo(myInfo);
            }

            @Override
            public void onError(Response<LzyResponse<CommonBean>> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes after success or error alike; on error the cached intro is unchanged.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving unsaved edits.
        finish();
    }
}
