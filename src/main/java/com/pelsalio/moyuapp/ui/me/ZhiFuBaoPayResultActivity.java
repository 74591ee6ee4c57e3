/*
 * Payment success screen: shows the amount passed as extra "money", and when left by OK or Back
 * posts a pay_success event through MessageEvent before finishing.
 */
package com.pelsalio.moyuapp.ui.me;

import android.widget.TextView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.utils.StatusBarUtils;

/**
 * 功能：支付宝支付成功，显示支付金额；离开时通知充值成功
 */
public class ZhiFuBaoPayResultActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.pay_result;
    }

    @Override
    protected void init() {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        ((TextView) findViewById(R.id.tv_pay_money)).setText(getIntent().getStringExtra("money"));
        // OK goes through onBackPressed, so both exits send the same event.
        findViewById(R.id.tv_ok).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        EventBean eventbean = new EventBean();
        eventbean.setPay_success(true);
        MessageEvent.getInstance().sendEventBean(eventbean);
        finish();
    }
}
