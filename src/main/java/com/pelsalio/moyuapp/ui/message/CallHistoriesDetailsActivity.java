/*
 * Shows the details of one call record identified by the channel_id extra. init sets up the back
 * and call buttons and requests the details. On success the response is stored in callDetailBean
 * and written into the views, with the amount and the labels chosen by call_role. The call button
 * does nothing until that field is set.
 */
package com.pelsalio.moyuapp.ui.message;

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
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.ui.message.bean.CallDetailBean;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.ToastUtil;

public class CallHistoriesDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    @BindView(R.id.view_call)
    View view_call;
    @BindView(R.id.tv_money_title)
    TextView tv_money_title;
    @BindView(R.id.tv_time_title)
    TextView tv_time_title;
    @BindView(R.id.tv_start_time_title)
    TextView tv_start_time_title;
    @BindView(R.id.tv_end_time_title)
    TextView tv_end_time_title;
    @BindView(R.id.tv_call)
    TextView tv_call;

    /**
     * Read from the launching intent's extra and sent as the only request parameter.
     */
    private String channel_id;
    /**
     * Set from each successful response and read by the call button.
     */
    CallDetailBean callDetailBean;

    @Override
    protected void init() {
        channel_id = getIntent().getStringExtra("channel_id");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a call is active, a tap only shows a hint toast.
                if(ShengWangProxy.getInstance().isCallIng()){
                    ToastUtil.showToast(getString(R.string.calling_hint));
                }else {
                    // details not loaded yet
                    if (callDetailBean == null) {
                        return;
                    }
                    // The dialog targets the other party of the recorded call with a coin value of
                    // 0.0, whereas the list's button passes the record's own coin setting.
                    new CallDialog(mContext,callDetailBean.getChat_user_id(),0.0).show();
                }
            }
        });
        call_detail();
    }

    private void call_detail() {
        // The cache mode may deliver a stored copy first, but this callback fills the views only
        // in onSuccess.
        OkGo.<LzyResponse<CallDetailBean>>post("https://api.callapp.example:9501/index/call_detail")
                .params("channel_id", channel_id)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CallDetailBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CallDetailBean>> response) {
                        Log.e("yyyy", "onSuccess");
                        callDetailBean = response.body().data;
                        ImageLoadeUtils.loadImage(response.body().data.getChat_avatar(), iv_head);
                        tv_name.setText(response.body().data.getChat_nick_name());
                        // call_role 1 shows cost_coin; any other role shows gain_coin.
                        if(response.body().data.getCall_role()==1){
                            tv_money.setText(response.body().data.getCost_coin());
                        }else {
                            tv_money.setText(response.body().data.getGain_coin());
                        }
                        tv_time.setText(response.body().data.getCall_duration());
                        tv_start_time.setText(response.body().data.getStart_time());
                        tv_end_time.setText(response.body().data.getEnd_time());
                        // call_role 2 relabels the four title rows and hides both call views, so
                        // the call button cannot be reached for that role; other roles keep the
                        // labels from the layout.
                        if(response.body().data.getCall_role()==2){
                            tv_money_title.setText("话单收入");
                            tv_time_title.setText("话单时长");
                            tv_start_time_title.setText("接听时间");
                            tv_end_time_title.setText("结束时间");
                            tv_call.setVisibility(View.GONE);
                            view_call.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<CallDetailBean>> response) {
                        // Only the base handling runs, so the views keep their layout values and
                        // callDetailBean stays null, leaving the call button inert.
                        super.onError(response);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_histories_detail;
    }
}
