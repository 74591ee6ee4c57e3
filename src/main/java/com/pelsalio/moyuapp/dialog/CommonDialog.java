/*
 * Centered confirm/cancel dialog built once in the constructor with a title, an optional hint and
 * two buttons whose labels callers can replace. Each button first runs its optional listener and
 * then dismisses the dialog. Window size and content are applied in onCreate, so setters called
 * before show() only change the already inflated views.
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

public class CommonDialog extends Dialog {
    private View view;
    private TextView tv_title;
    private TextView tv_hint;
    private TextView tv_ok;
    private TextView tv_cancal;

    private OnItemClickLis onItemClickLis;

    /**
     * Optional; with no listener the confirm button only closes the dialog.
     */
    public void setOnItemClickLis(OnItemClickLis onItemClickLis) {
        this.onItemClickLis = onItemClickLis;
    }

    public interface OnItemClickLis{
        void onClickOk();
    }

    private OnCancalClickLis onCancalClickLis;

    /**
     * Only the cancel button runs this; closing by touching outside does not.
     */
    public void setOnCancalClickLis(OnCancalClickLis onCancalClickLis) {
        this.onCancalClickLis = onCancalClickLis;
    }

    public interface OnCancalClickLis{
        void onClick();
    }

    public CommonDialog(@NonNull Context context,String str){
        super(context,R.style.CustomDialogStyle);

        view = LayoutInflater.from(context).inflate(R.layout.dialog_common,null);
        tv_title = view.findViewById(R.id.tv_title);
        tv_hint = view.findViewById(R.id.tv_hint);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancal = view.findViewById(R.id.tv_cancal);

        tv_title.setText(str);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLis != null){
                    onItemClickLis.onClickOk();
                }
                dismiss();
            }
        });

        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancalClickLis != null){
                    onCancalClickLis.onClick();
                }
                dismiss();
            }
        });
    }

    //显示提示
    public void setShowHint(String hint){
        // The hint is made visible here, so a dialog without a hint shows only the title and
        // buttons.
        tv_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(hint);
    }

    public void setOkText(String okText){
        tv_ok.setText(okText);
    }

    public void setCancalText(String cancalText){
        tv_cancal.setText(cancalText);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        setContentView(view);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        // Three quarters of the screen width, for example 1080 px gives 810 px.
        params.width = (int)(widthPixels*0.75f);
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);

        // Touching outside closes the dialog without calling either listener.
        setCanceledOnTouchOutside(true);
    }


}
