/*
 * The constructor fills the views from new_gift, keeping the layout's own text when the title, tip
 * or button text is empty. A tap on the call area is refused while a call is in progress;
 * otherwise the dialog closes and the free-call request is sent. The error path handles one server
 * code by queueing and opening the matching screen anyway; every other failure falls back to
 * JsonCallback's toast.
 */
package com.pelsalio.moyuapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.callback.MyServerException;
import com.pelsalio.moyuapp.db.DbManager;
import com.pelsalio.moyuapp.ui.home.OneKeyMatchingActivity;
import com.pelsalio.moyuapp.ui.home.bean.NewFreeBean;
import com.pelsalio.moyuapp.ui.home.bean.VoicePopDetailBean;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;
import com.pelsalio.moyuapp.utils.ToastUtil;

/**
 * 新人福利：免费通话。确认后申请免费通话（index/call/new_free），打开匹配界面并呼叫分到的主播；
 * 暂时没有空闲主播时进入等待，有主播空出来时服务器通知匹配界面再申请。
 */
public class NewUserCallDialog extends AlertDialog {
    private View view;
    /**
     * Passed to the matching screen as an intent extra, so it must be Serializable or Parcelable.
     */
    private VoicePopDetailBean voicePopDetailBean;

    public NewUserCallDialog(@NonNull Context context, VoicePopDetailBean voicePopDetailBean) {
        super(context, R.style.CustomDialogStyle2);
        this.voicePopDetailBean = voicePopDetailBean;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_new_user_call, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_hint = view.findViewById(R.id.tv_hint);
        TextView tv_free_time = view.findViewById(R.id.tv_free_time);
        TextView tv_rules = view.findViewById(R.id.tv_rules);
        TextView tv_btn_call = view.findViewById(R.id.tv_btn_call);

        // A null new_gift would throw here, so callers must pass a bean that has one.
        VoicePopDetailBean.NewGiftBean new_gift = voicePopDetailBean.getNew_gift();
        if (!TextUtils.isEmpty(new_gift.getTitle()))
            tv_title.setText(new_gift.getTitle());
        if (!TextUtils.isEmpty(new_gift.getTip()))
            tv_hint.setText(new_gift.getTip());
        // The remaining free time is always formatted into the new_user_free_time string resource;
        // unlike the title, it has no fallback.
        tv_free_time.setText(getContext().getString(R.string.new_user_free_time, new_gift.getRemain_free_time()));
        tv_rules.setText(new_gift.getRules());
        if (!TextUtils.isEmpty(new_gift.getButton_text()))
            tv_btn_call.setText(new_gift.getButton_text());

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.ll_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time rather than at construction, so the call state is current.
                if (ShengWangProxy.getInstance().isCallIng()) {
                    ToastUtil.showToast(getContext().getString(R.string.calling_hint));
                } else {
                    dismiss();
                    newFreeCall();
                }
            }
        });
    }

    /**
     * 申请新人免费通话
     */
    private void newFreeCall() {
        OkGo.<LzyResponse<NewFreeBean>>post("https://api.app.example:9501/index/call/new_free")
                .tag(this)
                .execute(new JsonCallback<LzyResponse<NewFreeBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<NewFreeBean>> response) {
                        // Saves the assigned partner's profile locally, then opens the matching
                        // screen, and only after that places the call to the partner's IM account.
                        DbManager.getInstance().getConversationDataDao().add(response.body().data.getUser_info());
                        startMatching();
                        ShengWangProxy.getInstance().launchCallOut(true, response.body().data.getUser_info().getIm_account());
                    }

                    @Override
                    public void onError(Response<LzyResponse<NewFreeBean>> response) {
                        // Only this one server code is treated as "queue and wait". The waiting
                        // request is tagged with this callback object, not with the dialog.
                        if (response.getException() instanceof MyServerException
                                && ((MyServerException) response.getException()).getCode() == 100013) {
                            // 暂无空闲主播：排队等待
                            OkGo.<LzyResponse<CommonBean>>post("https://api.app.example:9501/index/waiting")
                                    .params("call_type", 1)
                                    .tag(this)
                                    .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                                        // The waiting answer is ignored; a failure still toasts
                                        // through JsonCallback.onError.
                                        @Override
                                        public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                                        }
                                    });
                            // Opened without waiting for the queue request, so the matching screen
                            // appears even if that request fails.
                            startMatching();
                        } else {
                            // Here super is JsonCallback.onError, which logs the failure and shows
                            // the toast.
                            super.onError(response);
                        }
                    }
                });
    }

    private void startMatching() {
        // The "from" extra tells the matching screen which entry point opened it.
        Intent intent = new Intent(getContext(), OneKeyMatchingActivity.class);
        intent.putExtra("from", "NewUserCallDialog");
        intent.putExtra("voicePopDetailBean", voicePopDetailBean);
        getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, on a 1080-pixel-wide screen the dialog is 918 pixels wide.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Only the close icon or the call area dismisses it; touching outside does nothing.
        setCanceledOnTouchOutside(false);
    }
}
