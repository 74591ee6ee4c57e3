/*
 * Receives WeChat Pay results, shows a pay-result screen and asks the server to confirm the
 * payment. onCreate and onNewIntent hand the incoming intent to the SDK handler, which calls back
 * onResp. A success or common-error response sends a POST with the prepay id, and the server's
 * status decides whether the paid amount is shown or the screen closes with a toast. Leaving
 * through the OK button or back publishes an event marked as paid before finishing.
 */
package com.pelsalio.moyuapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.me.bean.PayResultBean;
import com.pelsalio.moyuapp.utils.StatusBarUtils;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private TextView tv_pay_money;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.pay_result);
		StatusBarUtils.setWindowStatusBarColor(this,R.color.white);

    	api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_pay_money=findViewById(R.id.tv_pay_money);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest payment
		// result, not the original launch intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled; any other response type is ignored and the screen stays
		// open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if (resp.errCode == BaseResp.ErrCode.ERR_OK || resp.errCode==BaseResp.ErrCode.ERR_COMM){
				//支付结果交由服务端确认
				if (resp instanceof PayResp){
					PayResp returnPayResp=(PayResp) resp;
					weixincallback(returnPayResp.prepayId);
					Log.e("weixin",returnPayResp.prepayId);
				}
			}else if(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
				ToastUtil.showToast("您已取消支付");
				finish();
			}
		}
	}




	/**
	 * Sends the request uncached and tagged with this activity. A status of 1 shows the paid
	 * amount and keeps the screen open; any other status, or null data, shows a toast and closes.
	 */
	private void weixincallback(String prepayId) {
		OkGo.<LzyResponse<PayResultBean>>post("https://api.app.example:9501/coin/order/check")
				.params("wx_prepay_id",prepayId)
				.cacheMode(CacheMode.NO_CACHE).tag(this)
				.execute(new JsonCallback<LzyResponse<PayResultBean>>() {
					@Override
					public void onSuccess(Response<LzyResponse<PayResultBean>> response) {
						// The null check comes first, so getStatus is never called on null data.
						if(response.body().data!=null&&response.body().data.getStatus()==1){
							//支付成功
							tv_pay_money.setText(response.body().data.getPay_money()+"");
						}else{
							//支付未成功
							if(response.body().data==null){
								ToastUtil.showToast("支付失败");
							}else{
								ToastUtil.showToast(response.body().data.getStatus_desc());
							}
							finish();
						}
					}

					@Override
					public void onError(Response<LzyResponse<PayResultBean>> response) {
						// Only the base JsonCallback error handling runs, and the screen stays
						// open.
						super.onError(response);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// The OK button also comes through here, so every manual exit reports pay_success true to
		// MessageEvent listeners.
		EventBean eventbean=new EventBean();
		eventbean.setPay_success(true);
		MessageEvent.getInstance().sendEventBean(eventbean);
		finish();
	}
}
