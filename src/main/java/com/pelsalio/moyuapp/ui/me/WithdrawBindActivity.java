/*
 * Form for binding a receiving account from a real name and an account number. Fields are
 * prefilled from the stored profile's withdraw_info when there is one. Saving checks that both are
 * non-empty, posts them, and on success writes the returned account into the stored profile, so
 * other screens read the new value without a reload.
 */
package com.pelsalio.moyuapp.ui.me;

import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.me.bean.WithdrawInfoBean;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.ToastUtil;

/**
 * 功能：绑定收款账户（支付宝账号和真实姓名）
 */
public class WithdrawBindActivity extends BaseActivity {

    private EditText edit_name;
    private EditText edit_account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_bind;
    }

    @Override
    protected void init() {
        edit_name = findViewById(R.id.edit_name);
        edit_account = findViewById(R.id.edit_account);
        LoginBean.UserInfoBean myInfo = Shareds.getInstance().getMyInfo();
        // No profile, or a withdraw_info that from turns into null, leaves both fields empty.
        WithdrawInfoBean info = myInfo == null ? null : WithdrawInfoBean.from(myInfo.getWithdraw_info());
        if (info != null) {
            edit_name.setText(info.getName());
            edit_account.setText(info.getAccount());
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            String name = edit_name.getText().toString().trim();
            String account = edit_account.getText().toString().trim();
            // Name is checked before account, so with both empty only the name prompt shows.
            if (name.length() == 0) {
                ToastUtil.showToast("请输入真实姓名");
                return;
            }
            if (account.length() == 0) {
                ToastUtil.showToast("请输入支付宝账号");
                return;
            }
            withdraw_bind(name, account);
        });
    }

    private void withdraw_bind(String name, String account) {
        OkGo.<LzyResponse<WithdrawInfoBean>>post("https://api.app.example:9501/user/withdraw/bind")
                .params("name", name)
                .params("account", account)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<WithdrawInfoBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<WithdrawInfoBean>> response) {
                        // The profile is read again at response time rather than captured earlier,
                        // then saved back with setMyInfo so the new account is kept.
                        LoginBean.UserInfoBean myInfo = Shareds.getInstance().getMyInfo();
                        // With no stored profile the server's answer is not kept locally, yet the
                        // screen still reports success and closes.
                        if (myInfo != null) {
                            myInfo.setWithdraw_info(response.body().data);
                            Shareds.getInstance().setMyInfo(myInfo);
                        }
                        ToastUtil.showToast("保存成功");
                        finish();
                    }
                });
    }
}
