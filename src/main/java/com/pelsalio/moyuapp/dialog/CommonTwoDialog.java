/*
 * Centered prompt with a title, an optional hint and one button that closes it. The constructor
 * inflates the layout and fills the views, so the setters work before show(). onCreate then
 * attaches the view and sizes the window to three quarters of the screen width.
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
 * 只有一个按钮的提示框
 */
public class CommonTwoDialog extends Dialog {
    private View view;
    private TextView tv_title;
    private TextView tv_hint;
    private TextView tv_cancal;

    /**
     * str becomes the title; the hint keeps its layout state until setShowHint is called.
     */
    public CommonTwoDialog(@NonNull Context context, String str) {
        super(context, R.style.CustomDialogStyle);

        view = LayoutInflater.from(context).inflate(R.layout.dialog_common_two, null);
        tv_title = view.findViewById(R.id.tv_title);
        tv_hint = view.findViewById(R.id.tv_hint);
        tv_cancal = view.findViewById(R.id.tv_cancal);

        tv_title.setText(str);

        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //显示提示
    public void setShowHint(String hint) {
        // Visibility is forced on, so a hint that the layout hides still appears.
        tv_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(hint);
    }

    public void setCancalText(String cancalText) {
        tv_cancal.setText(cancalText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, on a 1080-pixel-wide screen the dialog is 810 pixels wide.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.75f);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // Touching outside the dialog closes it, the same as the button.
        setCanceledOnTouchOutside(true);
    }
}
