/*
 * Lets the user buy coins: on start it loads the recharge options into a three-column grid and
 * fetches the current coin balance, and it lets the user choose WeChat or Alipay as the payment
 * channel. Tapping pay posts an order for the option the adapter has selected. The response
 * carries parameters for the chosen channel, which go either to the WeChat SDK or to an Alipay
 * PayTask running on a worker thread. The Alipay result returns through mHandler and is confirmed
 * with the server by the order check call. A WeChat success arrives instead as an EventBean
 * through the MessageEvent observer, which is registered in init and removed in onDestroy.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.me.bean.CoinBean;
import com.pelsalio.moyuapp.ui.me.bean.PayParameterBean;
import com.pelsalio.moyuapp.ui.me.bean.PayResultBean;
import com.pelsalio.moyuapp.ui.me.bean.SubjectsBean;
import com.pelsalio.moyuapp.ui.me.bean.ZhiFuBaoPayResult;
import com.pelsalio.moyuapp.ui.me.bean.ZhiFuBaoPayResultInfo;
import com.pelsalio.moyuapp.utils.StatusBarUtils;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 充值
 *
 */

public class TopUpMoneyActivity extends BaseActivity implements Observer {

    /**
     * Views are assigned by TopUpMoneyActivity_ViewBinding; tv_money_value shows the total coin
     * balance returned by coin_my_info.
     */
    @BindView(R.id.tv_money_value)
    TextView tv_money_value;
    @BindView(R.id.tv_weixin_pay)
    TextView tv_weixin_pay;
    @BindView(R.id.tv_zhifubao_pay)
    TextView tv_zhifubao_pay;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.v_pay)
    View v_pay;
    @BindView(R.id.iv_weixin)
    ImageView iv_weixin;
    @BindView(R.id.iv_zhifubao)
    ImageView iv_zhifubao;
    /**
     * Shows the price of the selected option, set to the first option on load and updated on each
     * item click.
     */
    @BindView(R.id.tv_pay_value)
    TextView tv_pay_value;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    /**
     * Shows the tip text from the subjects response and is hidden when that tip is empty.
     */
    @BindView(R.id.tv_hint)
    TextView tv_hint;

    private GridLayoutManager gridLayoutManager;
    private TopUpMoneyAdapter mAdapter;
    /**
     * WeChat API handle, created and registered in init and used by payWeiXin to send the payment
     * request.
     */
    private IWXAPI msgApi;

    /**
     * Message code for Alipay results; handleMessage ignores any message with another code.
     */
    private final int SDK_PAY_FLAG = 1;

    /**
     * Either "wechat" or "alipay", starting as "wechat" and changed only by the two channel click
     * listeners; it is sent as pay_channel and decides which payment path handles the order
     * response.
     */
    private String payMode = "wechat";

    /**
     * Intent extra read in init; when it is empty a pay-success event closes the screen, otherwise
     * the event only refreshes the balance.
     */
    private String from;

    /**
     * Receives the result map that payZhiFuBao's worker thread posts, so the result is handled on
     * the handler's thread rather than on the payment thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2, and this cast is unchecked.
                    ZhiFuBaoPayResult payResult = new ZhiFuBaoPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.e("zhifubao", "resultInfo=" + resultInfo);
                    Log.e("zhifubao", "resultStatus=" + resultStatus);
                    // Status 6001 shows the cancelled toast and 6002 the network-error toast;
                    // every other status, including an empty one, falls through to parse the
                    // result JSON and check the order with the server.
                    if (!TextUtils.isEmpty(resultStatus) && resultStatus.equals("6001")) {
                        ToastUtil.showToast("您已取消支付");
                    } else if (!TextUtils.isEmpty(resultStatus) && resultStatus.equals("6002")) {
                        ToastUtil.showToast("网络连接出错");
                    } else {
                        ZhiFuBaoPayResultInfo zhiFuBaoPayResultInfo = new Gson().fromJson(resultInfo, ZhiFuBaoPayResultInfo.class);
                        // The out_trade_no reaches zhifubaocallback only when the parsed info has
                        // an app-pay response; otherwise nothing more happens.
                        if (zhiFuBaoPayResultInfo != null && zhiFuBaoPayResultInfo.getAlipay_trade_app_pay_response() != null) {
                            zhifubaocallback(zhiFuBaoPayResultInfo.getAlipay_trade_app_pay_response().getOut_trade_no());
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_top_up_money;
    }

    @Override
    protected void init() {
        StatusBarUtils.setWindowStatusFullWithWhiteFont(mContext);
        from = getIntent().getStringExtra("from");
        // Three cards per row, scrolling vertically.
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_list.setLayoutManager(gridLayoutManager);
        mAdapter = new TopUpMoneyAdapter(mContext);
        // A click only updates the displayed price; the adapter itself tracks the selection that
        // coin_order_create reads.
        mAdapter.setTopUpMoneyClickLis(new TopUpMoneyAdapter.TopUpMoneyClickLis() {
            @Override
            public void onItemClick(SubjectsBean.ListBean bean) {
                tv_pay_value.setText(bean.getRmb() + "");
            }
        });
        rv_list.setAdapter(mAdapter);
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        v_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order uses whatever option the adapter has selected at the moment of the
                // tap.
                coin_order_create();
            }
        });
        tv_weixin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two channel listeners set payMode and swap the selected and unselected icons
                // between the two image views.
                payMode = "wechat";
                iv_weixin.setImageResource(R.mipmap.xuanzhong_s);
                iv_zhifubao.setImageResource(R.mipmap.xuanzhong_n);
            }
        });
        tv_zhifubao_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMode = "alipay";
                iv_weixin.setImageResource(R.mipmap.xuanzhong_n);
                iv_zhifubao.setImageResource(R.mipmap.xuanzhong_s);
            }
        });
        // Registered here and removed in onDestroy, so pay-success events reach update only while
        // this activity exists.
        MessageEvent.getInstance().addObserver(this);
        // Both requests run asynchronously and fill separate views, so their order does not
        // matter.
        coin_subjects();
        coin_my_info();
    }

    /**
     * 创建充值订单
     */
    private void coin_order_create() {
        // Copied into a final local so the callback branches on the channel this order was placed
        // with, even if payMode changes before the response arrives.
        final String channel = payMode;
        // Sends the coin amount, price and subject id of the selected option along with the
        // channel.
        PostRequest<LzyResponse<PayParameterBean>> postRequest = OkGo.<LzyResponse<PayParameterBean>>post("https://api.app-server.example:9501/coin/order/create")
                .params("recharge_coin", mAdapter.getSelectData().getCoin())
                .params("pay_money", mAdapter.getSelectData().getRmb())
                .params("pay_channel", channel)
                .params("subject_id", mAdapter.getSelectData().getSubject_id())
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this);
        postRequest.execute(new JsonCallback<LzyResponse<PayParameterBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<PayParameterBean>> response) {
                Log.e("yyyy", "onSuccess");
                // Any channel other than "alipay" is handled as WeChat.
                if (channel.equals("alipay")) {
                    payZhiFuBao(response.body().data.getAlipay_info());
                } else {
                    payWeiXin(response.body().data.getWechatpay_info());
                }
            }

            @Override
            public void onError(Response<LzyResponse<PayParameterBean>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 我的金币信息
     */
    private void coin_my_info() {
        // Uses no cache, so every call reaches the server, including the refresh triggered from
        // update.
        PostRequest<LzyResponse<CoinBean>> postRequest = OkGo.<LzyResponse<CoinBean>>post("https://api.app-server.example:9501/coin/my_info")
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this);
        postRequest.execute(new JsonCallback<LzyResponse<CoinBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<CoinBean>> response) {
                Log.e("yyyy", "onSuccess");
                tv_money_value.setText(response.body().data.getTotal_coin() + "");
            }

            @Override
            public void onError(Response<LzyResponse<CoinBean>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 充值选项
     */
    private void coin_subjects() {
        // With FIRST_CACHE_THEN_REQUEST under the key coin_subjects, a cached list is delivered
        // first through onCacheSuccess and the network result follows, so onSuccess can run twice.
        PostRequest<LzyResponse<SubjectsBean>> postRequest = OkGo.<LzyResponse<SubjectsBean>>post("https://api.app-server.example:9501/coin/subjects")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .cacheKey("coin_subjects")
                .tag(this);
        postRequest.execute(new JsonCallback<LzyResponse<SubjectsBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<SubjectsBean>> response) {
                List<SubjectsBean.ListBean> mDatas = response.body().data.getList();
                if (!TextUtils.isEmpty(response.body().data.getTip())) {
                    tv_hint.setText(response.body().data.getTip());
                    tv_hint.setVisibility(View.VISIBLE);
                } else {
                    tv_hint.setVisibility(View.GONE);
                }
                // Marks the first option as selected and shows its price, which matches the
                // adapter's initial curIndex of 0; an empty or missing list leaves the grid
                // unchanged.
                if (mDatas != null && mDatas.size() > 0) {
                    tv_pay_value.setText(mDatas.get(0).getRmb() + "");
                    mDatas.get(0).setIsSelect(1);
                    mAdapter.updateItems(mDatas);
                }
            }

            @Override
            public void onCacheSuccess(Response<LzyResponse<SubjectsBean>> response) {
                Log.e("yyyy", "onCacheSuccess");
                // Cached data goes through the same path as fresh data.
                onSuccess(response);
            }

            @Override
            public void onError(Response<LzyResponse<SubjectsBean>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Asks the server whether the Alipay order out_trade_no was paid. Status 1 opens
     * ZhiFuBaoPayResultActivity with the paid amount; any other outcome shows a toast. The screen
     * finishes in both cases.
     */
    private void zhifubaocallback(String out_trade_no) {
        PostRequest<LzyResponse<PayResultBean>> postRequest = OkGo.<LzyResponse<PayResultBean>>post("https://api.app-server.example:9501/coin/order/check")
                .params("out_trade_no", out_trade_no)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this);
        postRequest.execute(new JsonCallback<LzyResponse<PayResultBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<PayResultBean>> response) {
                if (response.body().data != null && response.body().data.getStatus() == 1) {
                    Intent intent = new Intent(mContext, ZhiFuBaoPayResultActivity.class);
                    intent.putExtra("money", response.body().data.getPay_money());
                    startActivity(intent);
                    finish();
                } else {
                    if (response.body().data == null) {
                        ToastUtil.showToast("支付失败");
                    } else {
                        // Shows the server's status description for an order that was not reported
                        // as paid.
                        ToastUtil.showToast(response.body().data.getStatus_desc());
                    }
                    finish();
                }
            }

            @Override
            public void onError(Response<LzyResponse<PayResultBean>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map is
     * posted to mHandler tagged SDK_PAY_FLAG.
     */
    public void payZhiFuBao(String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(TopUpMoneyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the WeChat parameters from the order response into a PayReq, turning the timestamp
     * into a string by concatenation. No result comes back here; success arrives later as an
     * EventBean through update.
     */
    public void payWeiXin(PayParameterBean.WechatpayInfoBean wechatpay_info) {
        PayReq req = new PayReq();
        req.appId = wechatpay_info.getAppid();
        req.partnerId = wechatpay_info.getPartnerid();
        req.prepayId = wechatpay_info.getPrepayid();
        req.packageValue = wechatpay_info.getPackageX();
        req.nonceStr = wechatpay_info.getNoncestr();
        req.timeStamp = wechatpay_info.getTimestamp() + "";
        req.sign = wechatpay_info.getSign();
        msgApi.sendReq(req);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only an EventBean with pay_success set triggers anything; other notifications are
        // ignored.
        if (o != null && o instanceof EventBean) {
            EventBean eventBean = (EventBean) o;
            if (eventBean.isPay_success()) {
                if (TextUtils.isEmpty(from)) {
                    finish();
                } else {
                    coin_my_info();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared MessageEvent instance so it no longer holds this activity.
        MessageEvent.getInstance().deleteObserver(this);
    }
}
