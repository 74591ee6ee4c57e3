/*
 * Shows the bound receiving account's name and number, with a button that opens
 * WithdrawBindActivity to change it. The labels are refreshed in onResume, so after a change there
 * the new values from the stored profile appear on return.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Intent;
import android.widget.TextView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.me.bean.WithdrawInfoBean;
import com.pelsalio.moyuapp.utils.Shareds;

/**
 * 功能：显示已绑定的收款账户，可更换
 */
public class WithdrawBindHaveDataActivity extends BaseActivity {

    private TextView tv_name;
    private TextView tv_account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_bind_have_data;
    }

    @Override
    protected void init() {
        tv_name = findViewById(R.id.tv_name);
        tv_account = findViewById(R.id.tv_account);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_change).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WithdrawBindActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginBean.UserInfoBean myInfo = Shareds.getInstance().getMyInfo();
        WithdrawInfoBean info = myInfo == null ? null : WithdrawInfoBean.from(myInfo.getWithdraw_info());
        // If nothing is bound, the labels keep their earlier or layout text.
        if (info != null) {
            tv_name.setText("姓名：" + info.getName());
            tv_account.setText("支付宝账号：" + info.getAccount());
        }
    }
}
