/*
 * Bottom sheet with one toggle action for a chat peer. The label comes from isBlocking, and the
 * same value is passed back to the listener unchanged, so the caller picks block or unblock from
 * the state it passed in. All the setup, window placement included, happens in the constructor.
 */
package com.pelsalio.moyuapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelsalio.moyuapp.R;

/**
 * The chat's "more" sheet: block the peer (isBlocking 0) or lift the block (1).
 */
public class UserMoreDialog extends Dialog {

    public interface OnBlockClickLis {
        /** type: 0 block, otherwise unblock. */
        void onClickBlock(int type);
    }

    public UserMoreDialog(@NonNull Context context, final int isBlocking, final OnBlockClickLis onBlockClickLis) {
        super(context, R.style.CustomDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_more, null);
        TextView tv_block = view.findViewById(R.id.tv_block);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        // Any non-zero isBlocking shows the unblock label, which matches the listener's "otherwise
        // unblock" rule.
        tv_block.setText(isBlocking == 0 ? "拉黑" : "取消拉黑");
        tv_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so the callback runs with the sheet already gone.
                dismiss();
                if (onBlockClickLis != null) {
                    onBlockClickLis.onClickBlock(isBlocking);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            // Anchored to the bottom and stretched to full width, with the height taken from the
            // content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
