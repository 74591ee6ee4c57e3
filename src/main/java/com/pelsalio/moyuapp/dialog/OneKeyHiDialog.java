/*
 * Greeting editor. Send trims the text and refuses empty input with a toast while keeping the
 * dialog open; otherwise it dismisses and hands the text to the listener, if one is set. Cancel
 * only closes. The content view is set in the constructor, and no window sizing is applied.
 */
package com.pelsalio.moyuapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.utils.ToastUtil;

/**
 * One greeting for every recommended user: edit it (a default is given), then send.
 */
public class OneKeyHiDialog extends Dialog {

    /**
     * Receives the trimmed greeting, which is never empty.
     */
    public interface OnItemClickLis {
        void onClickSend(String msg);
    }

    /**
     * Optional; when none is set, sending only closes the dialog.
     */
    private OnItemClickLis onItemClickLis;

    public void setOnItemClickLis(OnItemClickLis onItemClickLis) {
        this.onItemClickLis = onItemClickLis;
    }

    public OneKeyHiDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_key_hi, null);
        final EditText et_msg = view.findViewById(R.id.et_msg);
        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped, so input made only of spaces counts as
                // empty.
                String msg = et_msg.getText().toString().trim();
                if (msg.isEmpty()) {
                    ToastUtil.showToast("说点什么吧~");
                    return;
                }
                dismiss();
                if (onItemClickLis != null) {
                    onItemClickLis.onClickSend(msg);
                }
            }
        });
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }
}
