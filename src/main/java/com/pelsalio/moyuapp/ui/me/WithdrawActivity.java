/*
 * Withdrawal screen: shows the bound receiving account and the withdrawable income coins, and
 * submits a withdrawal request for a typed amount. init wires the views, shows the account from
 * the stored profile and starts the balance request; the submit button posts the amount and closes
 * the screen once the server accepts it. Both requests carry this activity as their tag.
 */
package com.pelsalio.moyuapp.ui.me;

import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.me.bean.CoinBean;
import com.pelsalio.moyuapp.ui.me.bean.WithdrawInfoBean;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.ToastUtil;

/**
 * 功能：提现收益金币到已绑定的收款账户
 */
public class WithdrawActivity extends BaseActivity {

    private TextView tv_income;
    private EditText edit_coin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void init() {
        tv_income = findViewById(R.id.tv_income);
        edit_coin = findViewById(R.id.edit_coin);
        LoginBean.UserInfoBean myInfo = Shareds.getInstance().getMyInfo();
        // The account line is filled only when a profile is stored and WithdrawInfoBean.from gives
        // a value; otherwise the layout's own text stays.
        WithdrawInfoBean info = myInfo == null ? null : WithdrawInfoBean.from(myInfo.getWithdraw_info());
        if (info != null) {
            ((TextView) findViewById(R.id.tv_account)).setText("到账账户：" + info.getAccount());
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_withdraw).setOnClickListener(v -> {
            String coin = edit_coin.getText().toString().trim();
            // Only emptiness is checked here; the trimmed text is sent as is, with no range or
            // number check in this screen.
            if (coin.length() == 0) {
                ToastUtil.showToast("请输入提现金币数");
                return;
            }
            withdraw_apply(coin);
        });
        coin_my_info();
    }

    private void coin_my_info() {
        // Fetches balances with caching off, so the shown income is not an earlier cached answer;
        // only income_coin is displayed.
        OkGo.<LzyResponse<CoinBean>>post("https://api.app.example:9501/coin/my_info")
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CoinBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CoinBean>> response) {
                        tv_income.setText("可提现金币：" + response.body().data.getIncome_coin());
                    }
                });
    }

    private void withdraw_apply(String coin) {
        // Sends the amount as form param coin; the screen closes only in onSuccess, so when the
        // request does not succeed the user stays with the input intact.
        OkGo.<LzyResponse<CommonBean>>post("https://api.app.example:9501/user/withdraw/apply")
                .params("coin", coin)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        ToastUtil.showToast("提现申请已提交");
                        finish();
                    }
                });
    }
}
