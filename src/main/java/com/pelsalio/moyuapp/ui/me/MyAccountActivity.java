/*
 * Account screen that loads the user's coin totals into four text views and routes taps to the
 * detail list, top-up, payee-binding and withdrawal screens. Balances come from coin_my_info,
 * which runs once in init and again whenever the shared MessageEvent observable delivers an
 * EventBean flagged pay_success. The activity registers as an observer in init and unregisters in
 * onDestroy. Withdrawal asks the server first through withdraw_check, then picks the next screen
 * from the stored user info or from the server's error code.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.callback.MyServerException;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.me.bean.CoinBean;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.StatusBarUtils;

import java.util.Observable;
import java.util.Observer;

public class MyAccountActivity extends BaseActivity implements Observer {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_tixian)
    TextView tv_tixian;
    @BindView(R.id.tv_add_up_money)
    TextView tv_add_up_money;
    @BindView(R.id.tv_invest_money_title)
    TextView tv_invest_money_title;
    @BindView(R.id.tv_invest_money)
    TextView tv_invest_money;
    @BindView(R.id.tv_income)
    TextView tv_income;
    @BindView(R.id.tv_mingxi)
    TextView tv_mingxi;
    @BindView(R.id.tv_shoukuan)
    TextView tv_shoukuan;
    @BindView(R.id.tv_chongzhi)
    TextView tv_chongzhi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void init() {
        StatusBarUtils.setWindowStatusFullWithBlackFont(mContext);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoneyDetailActivity.class);
                startActivity(intent);
            }
        });

        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TopUpMoneyActivity.class);
                intent.putExtra("from", "TopUpMoneyActivity");
                startActivity(intent);
            }
        });



        tv_shoukuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses from the locally stored user info only, with no server call. A missing
                // user or a missing withdraw_info opens the binding form; otherwise the page for
                // existing payee data opens.
                LoginBean.UserInfoBean userInfoBean = Shareds.getInstance().getMyInfo();
                if (userInfoBean == null || userInfoBean.getWithdraw_info() == null) {
                    Intent intent = new Intent(mContext, WithdrawBindActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, WithdrawBindHaveDataActivity.class);
                    startActivity(intent);
                }
            }
        });

        tv_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defers to the server check before any withdrawal screen opens.
                withdraw_check();
            }
        });

        // Registers before the first load, so a pay_success event arriving while that request is
        // in flight still triggers a reload. The matching deleteObserver is in onDestroy.
        MessageEvent.getInstance().addObserver(this);
        coin_my_info();
    }

    /**
     * 提现，若未设置收款信息，需要引导至设置收款信息页面
     */
    private void withdraw_check() {
        OkGo.<LzyResponse<CommonBean>>post("https://api.app.example:9501/user/withdraw/check")
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        // Server approval alone does not open withdrawal. A user without stored
                        // withdraw_info is still sent to WithdrawBindActivity, following the same
                        // rule as the payee button.
                        LoginBean.UserInfoBean userInfoBean = Shareds.getInstance().getMyInfo();
                        if (userInfoBean == null || userInfoBean.getWithdraw_info() == null) {
                            Intent intent = new Intent(mContext, WithdrawBindActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, WithdrawActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<CommonBean>> response) {
                        // Only a MyServerException carrying code 100016 is handled here, by
                        // opening the binding form. Any other server code, and any failure that is
                        // not a MyServerException, falls back to JsonCallback's default error
                        // handling.
                        if (response.getException() instanceof MyServerException) {
                            int code = ((MyServerException) response.getException()).getCode();
                            if (code == 100016) {
                                Intent intent = new Intent(mContext, WithdrawBindActivity.class);
                                startActivity(intent);
                            } else {
                                super.onError(response);
                            }
                        } else {
                            super.onError(response);
                        }
                    }
                });
    }

    private void coin_my_info() {
        // NO_CACHE makes balances come only from the network, unlike the detail list, which shows
        // cached data first.
        OkGo.<LzyResponse<CoinBean>>post("https://api.app.example:9501/coin/my_info")
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CoinBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CoinBean>> response) {
                        Log.e("yyyy", "onSuccess");
                        // Each value is concatenated with an empty string so numbers are displayed
                        // as text instead of being read as resource ids by setText.
                        tv_money.setText(""+response.body().data.getTotal_coin());
                        tv_add_up_money.setText(""+response.body().data.getTotal_income_coin());
                        tv_invest_money.setText(""+response.body().data.getRecharge_coin());
                        tv_income.setText(""+response.body().data.getIncome_coin());
                    }

                    @Override
                    public void onError(Response<LzyResponse<CoinBean>> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void update(Observable o, Object arg) {
        // Anything that is not an EventBean is ignored, and so is an EventBean without
        // pay_success; a successful payment reloads the balances.
        if (arg != null && arg instanceof EventBean) {
            if (((EventBean) arg).isPay_success()) {
                coin_my_info();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared observable so later events no longer reach this activity or
        // start coin_my_info for it after it is destroyed.
        MessageEvent.getInstance().deleteObserver(this);
    }
}
