/*
 * Shows the floating-window permission prompt, reusing the shared dialog_common layout with the
 * suspend strings. The constructor inflates and wires the view. onCreate, which runs on the first
 * show, attaches that view and sizes the window, so the view field carries the one layout between
 * the two steps. OK calls the optional listener and then closes; cancel and a touch outside only
 * close.
 */
package com.pelsalio.moyuapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelsalio.moyuapp.R;

/**
 * 通话最小化需要悬浮窗权限：提示去系统设置里打开
 */
public class SuspendDialog extends Dialog {
    /**
     * Inflated in the constructor but attached only in onCreate, so it has to be kept until then.
     */
    private View view;

    /**
     * Read when OK is tapped, so setting it any time before the tap is enough; when null, OK only
     * closes.
     */
    private OnItemClickLis onItemClickLis;

    public void setOnItemClickLis(OnItemClickLis onItemClickLis) {
        this.onItemClickLis = onItemClickLis;
    }

    public interface OnItemClickLis {
        void onClickOk();
    }

    public SuspendDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);

        view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_hint = view.findViewById(R.id.tv_hint);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_cancal = view.findViewById(R.id.tv_cancal);

        tv_title.setText(R.string.suspend_title);
        // The hint row of the shared layout is made visible so the suspend hint is shown.
        tv_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(R.string.suspend_hint);
        tv_ok.setText(R.string.suspend_ok);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLis != null) {
                    onItemClickLis.onClickOk();
                }
                // The listener runs before dismiss, so it sees the dialog still showing.
                dismiss();
            }
        });

        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Three quarters of the screen width, truncated to an int: a 1080 px wide screen gives 810
        // px.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.75f);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        setCanceledOnTouchOutside(true);
    }
}
