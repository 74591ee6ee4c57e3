/*
 * Centred prompt built from dialog_voice_window. Its OK button forwards to an optional listener,
 * and its cancel button, like a touch outside, just closes. The constructor attaches the view and
 * sets the window size right away, with no onCreate step.
 */
package com.pelsalio.moyuapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.pelsalio.moyuapp.R;

/**
 * Asks for the overlay permission a voice clip needs (its float box draws over other apps): OK
 * calls onClickOk, which opens the system setting; cancel only closes.
 */
public class VoiceWindowDialog extends Dialog {

    /**
     * Looked up when OK is tapped, so a listener set after construction still gets the call; with
     * none set, OK only closes.
     */
    private OnItemClickLis onItemClickLis;

    public void setOnItemClickLis(OnItemClickLis onItemClickLis) {
        this.onItemClickLis = onItemClickLis;
    }

    public interface OnItemClickLis {
        void onClickOk();
    }

    public VoiceWindowDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_voice_window, null);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLis != null) {
                    onItemClickLis.onClickOk();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.tv_cancal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // getWindow can return null; in that case width and gravity stay as the style gives them.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 75% of the screen width in pixels, cast down to an int: a 720 px screen gives 540
            // px.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }
}
