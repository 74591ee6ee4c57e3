/*
 * Bottom sheet that shows a host's per-call coin fee and starts a voice call to that host. The
 * constructor shows the fee passed in, disables the call button and asks the server for the
 * current fee; only a reply with data updates the text and enables the button. Pressing call
 * closes the sheet and posts the call request: a permitted reply stores the peer's user info in
 * the local conversation table and starts an outgoing call to that peer's account, while server
 * error codes open prompts leading to phone binding or top-up screens. The window is laid out in
 * onCreate, full width at the bottom, and cannot be dismissed except by its own buttons.
 */
package com.pelsalio.moyuapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.callback.MyServerException;
import com.pelsalio.moyuapp.db.DbManager;
import com.pelsalio.moyuapp.ui.login.BindPhoneActivity;
import com.pelsalio.moyuapp.ui.me.TopUpMoneyActivity;
import com.pelsalio.moyuapp.ui.message.bean.CallBean;
import com.pelsalio.moyuapp.ui.message.bean.CoinSettingBean;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;

public class CallDialog extends AlertDialog {
    private View view;
    private int userId;         //主播id
    /**
     * Shown until the coin setting request answers; as text a value of 10.0 displays as "10.0".
     */
    private double money;      //弹框默认展示钱
    private TextView tv_jinbi;   //金币数
    private ImageView iv_close;     //close按钮
    private FrameLayout fl_call;     //打电话按钮

    public CallDialog(@NonNull Context context,int userId,double money) {
        super(context, R.style.CustomDialogStyle2);
        this.userId = userId;
        this.money = money;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_call,null);
        tv_jinbi = view.findViewById(R.id.tv_jinbi);
        iv_close = view.findViewById(R.id.iv_close);
        fl_call = view.findViewById(R.id.fl_call);

        tv_jinbi.setText(money+"");

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        fl_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes first so any prompt raised by the call result appears on its
                // own.
                dismiss();

                index_call();
            }
        });

        // Disabled until coin_setting succeeds, so a call cannot be placed against a fee that has
        // not been confirmed; if the reply has no data the button stays disabled.
        fl_call.setEnabled(false);
        coin_setting();

    }

    /**
     * 打电话
     */
    public void index_call() {

        // Tagged with this dialog so OkGo can cancel the request by tag.
        PostRequest<LzyResponse<CallBean>> request =
                OkGo.<LzyResponse<CallBean>>post("https://api.chatserver.example:9501/index/call")
                        .params("host_user_id",userId)
                        .tag(this);

        request.execute(new JsonCallback<LzyResponse<CallBean>>() {

            @Override
            public void onSuccess(Response<LzyResponse<CallBean>> response) {

                if (response.body().data != null){
                    // Only a permit value of 1 proceeds; any other value, or missing data, does
                    // nothing.
                    if (response.body().data.getPermit() == 1){
                        //对方存存储本地数据库
                        DbManager.getInstance().getConversationDataDao().add(response.body().data.getUser_info());

                        // The peer's account from the same reply is used as the call target. The
                        // insert above returns false if a row with that account already exists,
                        // and the call is still launched.
                        ShengWangProxy.getInstance().launchCallOut(response.body().data.getUser_info().getIm_account());

                    }
                }

            }

            @Override
            public void onError(Response<LzyResponse<CallBean>> response) {
                // Server errors arrive as MyServerException with a numeric code; each known code
                // gets its own prompt, and anything else falls back to the callback's default
                // error handling.
                if (response.getException() instanceof MyServerException) {
                    MyServerException exception = (MyServerException) response.getException();
                    // Offers a path to BindPhoneActivity; the confirm button runs the listener and
                    // then closes the prompt.
                    if (exception.getCode() == 100010){
                        //是否跳转绑定手机号界面
                        CommonDialog commonDialog = new CommonDialog(getContext(),"温馨提示");
                        commonDialog.setShowHint(exception.getMsg());
                        commonDialog.setOkText("去绑定");
                        commonDialog.setCancalText("取消");
                        commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                            @Override
                            public void onClickOk() {
                                Intent intent = new Intent(getContext(), BindPhoneActivity.class);
                                getContext().startActivity(intent);
                            }
                        });

                        commonDialog.show();

                    }else if (exception.getCode() == 100007){
                        //是否跳转去充值
                        CommonDialog commonDialog = new CommonDialog(getContext(),"温馨提示");
                        commonDialog.setShowHint(exception.getMsg());
                        commonDialog.setOkText("去充值");
                        commonDialog.setCancalText("取消");
                        commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                            @Override
                            public void onClickOk() {
                                Intent intent = new Intent(getContext(), TopUpMoneyActivity.class);
                                getContext().startActivity(intent);
                            }
                        });

                        commonDialog.show();
                    }else if (exception.getCode() == 100008){
                        //是否跳转去充值
                        CommonDialog commonDialog = new CommonDialog(getContext(),"温馨提示");
                        commonDialog.setShowHint(exception.getMsg());
                        commonDialog.setOkText("去充值");
                        commonDialog.setCancalText("取消");
                        commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                            @Override
                            public void onClickOk() {
                                Intent intent = new Intent(getContext(), TopUpMoneyActivity.class);
                                getContext().startActivity(intent);
                            }
                        });

                        commonDialog.show();
                    }else if (exception.getCode() == 100013){
                        // Single-button notice with no listener; it only shows the server's
                        // message and closes.
                        CommonTwoDialog commonDialog = new CommonTwoDialog(getContext(),"温馨提示");
                        commonDialog.setShowHint(exception.getMsg());
                        commonDialog.setCancalText("确定");
                        commonDialog.show();
                    }else if (exception.getCode() == 100009){
                        //是否跳转去充值
                        CommonDialog commonDialog = new CommonDialog(getContext(),"温馨提示");
                        commonDialog.setShowHint(exception.getMsg());
                        commonDialog.setOkText("去充值");
                        commonDialog.setCancalText("取消");
                        commonDialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                            @Override
                            public void onClickOk() {
                                Intent intent = new Intent(getContext(), TopUpMoneyActivity.class);
                                getContext().startActivity(intent);
                            }
                        });

                        commonDialog.show();
                    }else if (exception.getCode() == 100014){
                        // Same notice without setting the button text, so the layout's default
                        // label is used.
                        CommonTwoDialog commonDialog = new CommonTwoDialog(getContext(),"温馨提示");
                        commonDialog.setShowHint(exception.getMsg());
                        commonDialog.show();
                    }else{
                        super.onError(response);
                    }
                }else{
                    super.onError(response);
                }
            }
        });

    }


    /**
     * 主播音频聊天消耗的金币(通话费:金币)
     */
    public void coin_setting() {

        // Sends the host id as host_id, while the call request uses host_user_id for the same
        // value.
        PostRequest<LzyResponse<CoinSettingBean>> request =
                OkGo.<LzyResponse<CoinSettingBean>>post("https://api.chatserver.example:9501/index/get/coin_setting")
                        .params("host_id",userId)
                        .tag(this);

        request.execute(new JsonCallback<LzyResponse<CoinSettingBean>>() {

            @Override
            public void onSuccess(Response<LzyResponse<CoinSettingBean>> response) {
                if (response.body().data != null){
                    // Replaces the fee passed to the constructor with the server's value.
                    tv_jinbi.setText(response.body().data.getCoin_setting()+"");

                    fl_call.setEnabled(true);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate, after the constructor has built the view, so the content view and window
     * parameters are set only when the dialog is first shown.
     */
    private void init(){
        setContentView(view);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        // Takes the full screen width, for example 1080 px gives a 1080 px wide sheet anchored to
        // the bottom.
        params.width = widthPixels;
        params.gravity = Gravity.BOTTOM;

        window.setAttributes(params);

        // Both flags are cleared, so back presses and outside touches leave the sheet open; only
        // the close or call buttons dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }




}
