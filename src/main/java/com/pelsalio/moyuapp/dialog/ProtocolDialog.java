/*
 * Shows a centered consent dialog whose text links to the privacy policy and the user agreement,
 * and reports the user's choice through OnItemClickLis. The constructor wires the two buttons and
 * builds the spanned text, and onCreate attaches the view. Each link span opens
 * CommonWebViewActivity with a URL read from the Shareds singleton when it is tapped.
 */
package com.pelsalio.moyuapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;
import com.pelsalio.moyuapp.utils.Shareds;

public class ProtocolDialog extends Dialog {
    private View view;
    private TextView tv_ok, tv_content, tv_cancal;
    /**
     * Must be set through setOnItemClickLis before either button is tapped, because both handlers
     * call it directly.
     */
    private OnItemClickLis onItemClickLis;

    public void setOnItemClickLis(OnItemClickLis onItemClickLis) {
        this.onItemClickLis = onItemClickLis;
    }

    public ProtocolDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);

        view = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null);

        tv_ok = view.findViewById(R.id.tv_ok);
        tv_content = view.findViewById(R.id.tv_content);
        tv_cancal = view.findViewById(R.id.tv_cancal);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The callback runs before dismiss, so the caller reacts while the dialog is still
                // showing.
                onItemClickLis.onClickOk();
                dismiss();
            }
        });
        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickLis.onClickCancal();
                dismiss();
            }
        });

        // LinkMovementMethod is what routes touches to the ClickableSpans. Without it the links
        // render but do nothing.
        tv_content.setText(getClickableSpan());
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the consent text and marks two bracketed titles as colored, clickable ranges. Each
     * listener reads its URL from Shareds at tap time, not at build time.
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                intent.putExtra("url", Shareds.getInstance().getPrivate_link());
                getContext().startActivity(intent);

            }
        };
        View.OnClickListener protocolListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                intent.putExtra("url", Shareds.getInstance().getProtocol_link());
                getContext().startActivity(intent);

            }
        };
        // Offsets below are computed from the separate pieces, so this text must begin with
        // content_one, content_two, content_three and content_four in that order.
        String text = "欢迎您使用极速蜜聊APP，在使用极速蜜聊APP为您提供的服务前，请您确保您已经详细阅读" + "《隐私政策》" + "和" + "《用户协议》" + "的全部条款，您同意并接受全部条款内容后再使用我们提供的服务";

        String content_one = "欢迎您使用极速蜜聊APP，在使用极速蜜聊APP为您提供的服务前，请您确保您已经详细阅读";
        String content_two = "《隐私政策》";
        String content_three = "和";
        String content_four = "《用户协议》";

        SpannableString spannableString = new SpannableString(text);
        //隐私政策
        int start = content_one.length();
        // The first span covers exactly content_two: it starts at content_one's length and spans
        // that title's 6 characters.
        int end = (content_one + content_two).length();
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at either edge.
        spannableString.setSpan(new Clickable(privacyListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F55363")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //用户协议
        int startOne = (content_one + content_two + content_three).length();
        // The second span starts 7 characters after the first: the 6-character title plus the
        // 1-character joiner, and it also covers 6 characters.
        int endOne = (content_one + content_two + content_three + content_four).length();
        spannableString.setSpan(new Clickable(protocolListener), startOne, endOne, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F55363")), startOne, endOne, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * ClickableSpan's abstract onClick(View) has the same signature as OnClickListener's, so one
     * method satisfies both and forwards to the wrapped listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides the default link drawing without calling super, so the span adds no
            // underline and no link color; the color comes from the ForegroundColorSpan instead.
            ds.setUnderlineText(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Centered, and an outside touch does not close it. Cancelable is left at its default, so the
     * back key can still cancel, and in that case neither callback runs.
     */
    private void init() {
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }


    /**
     * Only one of these two methods runs per button tap, and the dialog is dismissed right after.
     */
    public interface OnItemClickLis {
        void onClickOk();

        void onClickCancal();

    }
}
