/*
 * Shows a bottom sheet that offers four price tiers and up to five avatar images, and starts a
 * one-key matching screen with the chosen tier. The constructor inflates the layout, fills text
 * and avatars from the VoicePopDetailBean's quick_call data, and wires all click handlers. The
 * tier handlers share the coin_option field, which the call button later reads. onCreate then
 * attaches the view and sizes the window, so everything is ready before the dialog is shown.
 */
package com.pelsalio.moyuapp.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.home.OneKeyMatchingActivity;
import com.pelsalio.moyuapp.ui.home.bean.VoicePopDetailBean;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.ToastUtil;

/**
 * 一键拨打
 */
public class OneKeyCallDialog extends AlertDialog {
    /**
     * Inflated in the constructor but only attached in init() during onCreate, so the view exists
     * before the dialog's window does.
     */
    private View view;
    private ImageView iv_head_one, iv_head_two, iv_head_three, iv_head_four, iv_head_five, iv_close;
    private LinearLayout ll_call;
    private TextView tv_money_one, tv_money_two, tv_money_three, tv_money_four, tv_hint, tv_btn_call;
    /**
     * Range string built as "first-second" from the two values of the selected tier's price list;
     * it is the only tier state the call button sends on.
     */
    private String coin_option;

    /**
     * The bean must have a non-null quick_call, since it is read without a check.
     */
    public OneKeyCallDialog(Context context, VoicePopDetailBean voicePopDetailBean) {
        super(context, R.style.CustomDialogStyle2);

        // Inflated with no parent, so the root's layout params are not applied here; init() sets
        // the window size instead.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_one_key_call, null);

        iv_head_one = view.findViewById(R.id.iv_head_one);
        iv_head_two = view.findViewById(R.id.iv_head_two);
        iv_head_three = view.findViewById(R.id.iv_head_three);
        iv_head_four = view.findViewById(R.id.iv_head_four);
        iv_head_five = view.findViewById(R.id.iv_head_five);
        iv_close = view.findViewById(R.id.iv_close);
        ll_call = view.findViewById(R.id.ll_call);

        tv_money_one = view.findViewById(R.id.tv_money_one);
        tv_money_two = view.findViewById(R.id.tv_money_two);
        tv_money_three = view.findViewById(R.id.tv_money_three);
        tv_money_four = view.findViewById(R.id.tv_money_four);

        tv_hint = view.findViewById(R.id.tv_hint);
        tv_btn_call = view.findViewById(R.id.tv_btn_call);

        // Captured by every tier listener below, so taps always read the bean passed at
        // construction.
        VoicePopDetailBean.QuickCallBean quick_call = voicePopDetailBean.getQuick_call();

        // Tip and button text are replaced only when non-empty; otherwise the layout's default
        // text stays.
        if (!TextUtils.isEmpty(quick_call.getTip()))
            tv_hint.setText(quick_call.getTip());
        if (!TextUtils.isEmpty(quick_call.getButton_text()))
            tv_btn_call.setText(quick_call.getButton_text());

        // Tier 0 is preselected in data. For example, if the first tier's price list is [10, 20],
        // coin_option becomes "10-20". Each tier's inner list needs at least two values.
        coin_option = String.valueOf(quick_call.getPrice().get(0).getPrice().get(0)) + "-" + String.valueOf(quick_call.getPrice().get(0).getPrice().get(1));

        // The price list must hold at least four tiers, or get() throws; entries past the fourth
        // are never shown.
        tv_money_one.setText(quick_call.getPrice().get(0).getOption());
        tv_money_two.setText(quick_call.getPrice().get(1).getOption());
        tv_money_three.setText(quick_call.getPrice().get(2).getOption());
        tv_money_four.setText(quick_call.getPrice().get(3).getOption());

        // A null avatar list hides all five image views.
        if (voicePopDetailBean.getQuick_call().getAvatars() != null) {

            // The cascade picks the highest branch the size reaches. For example, size 3 fails the
            // checks against 4 and 3, matches size > 2, hides views four and five, and loads three
            // images. A size above five loads only the first five.
            if (voicePopDetailBean.getQuick_call().getAvatars().size() > 4) {

                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(0), iv_head_one);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(1), iv_head_two);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(2), iv_head_three);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(3), iv_head_four);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(4), iv_head_five);

            } else if (voicePopDetailBean.getQuick_call().getAvatars().size() > 3) {
                iv_head_five.setVisibility(View.GONE);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(0), iv_head_one);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(1), iv_head_two);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(2), iv_head_three);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(3), iv_head_four);
            } else if (voicePopDetailBean.getQuick_call().getAvatars().size() > 2) {

                iv_head_five.setVisibility(View.GONE);
                iv_head_four.setVisibility(View.GONE);

                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(0), iv_head_one);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(1), iv_head_two);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(2), iv_head_three);

            } else if (voicePopDetailBean.getQuick_call().getAvatars().size() > 1) {

                iv_head_five.setVisibility(View.GONE);
                iv_head_four.setVisibility(View.GONE);
                iv_head_three.setVisibility(View.GONE);

                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(0), iv_head_one);
                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(1), iv_head_two);

            } else if (voicePopDetailBean.getQuick_call().getAvatars().size() > 0) {

                iv_head_five.setVisibility(View.GONE);
                iv_head_four.setVisibility(View.GONE);
                iv_head_three.setVisibility(View.GONE);
                iv_head_two.setVisibility(View.GONE);

                ImageLoadeUtils.loadImage(voicePopDetailBean.getQuick_call().getAvatars().get(0), iv_head_one);

            } else if (voicePopDetailBean.getQuick_call().getAvatars().size() == 0) {

                iv_head_one.setVisibility(View.GONE);
                iv_head_two.setVisibility(View.GONE);
                iv_head_three.setVisibility(View.GONE);
                iv_head_four.setVisibility(View.GONE);
                iv_head_five.setVisibility(View.GONE);
            }

        } else {
            iv_head_one.setVisibility(View.GONE);
            iv_head_two.setVisibility(View.GONE);
            iv_head_three.setVisibility(View.GONE);
            iv_head_four.setVisibility(View.GONE);
            iv_head_five.setVisibility(View.GONE);
        }

        // Each tier listener rebuilds coin_option from its own entry, then repaints all four views
        // so only the tapped one shows the selected background and white text.
        tv_money_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                coin_option = String.valueOf(quick_call.getPrice().get(0).getPrice().get(0)) + "-" + String.valueOf(quick_call.getPrice().get(0).getPrice().get(1));

                tv_money_one.setBackgroundResource(R.drawable.money_bg_select);
                tv_money_two.setBackgroundResource(R.drawable.money_bg_normal);
                tv_money_three.setBackgroundResource(R.drawable.money_bg_normal);
                tv_money_four.setBackgroundResource(R.drawable.money_bg_normal);

                // The selected tier gets white text and the other three get gray text, matching
                // the background swap above.
                tv_money_one.setTextColor(Color.parseColor("#ffffff"));
                tv_money_two.setTextColor(Color.parseColor("#999999"));
                tv_money_three.setTextColor(Color.parseColor("#999999"));
                tv_money_four.setTextColor(Color.parseColor("#999999"));

            }
        });

        tv_money_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                coin_option = String.valueOf(quick_call.getPrice().get(1).getPrice().get(0)) + "-" + String.valueOf(quick_call.getPrice().get(1).getPrice().get(1));

                tv_money_one.setBackgroundResource(R.drawable.money_bg_normal);
                tv_money_two.setBackgroundResource(R.drawable.money_bg_select);
                tv_money_three.setBackgroundResource(R.drawable.money_bg_normal);
                tv_money_four.setBackgroundResource(R.drawable.money_bg_normal);

                tv_money_one.setTextColor(Color.parseColor("#999999"));
                tv_money_two.setTextColor(Color.parseColor("#ffffff"));
                tv_money_three.setTextColor(Color.parseColor("#999999"));
                tv_money_four.setTextColor(Color.parseColor("#999999"));

            }
        });

        tv_money_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                coin_option = String.valueOf(quick_call.getPrice().get(2).getPrice().get(0)) + "-" + String.valueOf(quick_call.getPrice().get(2).getPrice().get(1));

                tv_money_one.setBackgroundResource(R.drawable.money_bg_normal);
                tv_money_two.setBackgroundResource(R.drawable.money_bg_normal);
                tv_money_three.setBackgroundResource(R.drawable.money_bg_select);
                tv_money_four.setBackgroundResource(R.drawable.money_bg_normal);

                tv_money_one.setTextColor(Color.parseColor("#999999"));
                tv_money_two.setTextColor(Color.parseColor("#999999"));
                tv_money_three.setTextColor(Color.parseColor("#ffffff"));
                tv_money_four.setTextColor(Color.parseColor("#999999"));

            }
        });

        tv_money_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                coin_option = String.valueOf(quick_call.getPrice().get(3).getPrice().get(0)) + "-" + String.valueOf(quick_call.getPrice().get(3).getPrice().get(1));

                tv_money_one.setBackgroundResource(R.drawable.money_bg_normal);
                tv_money_two.setBackgroundResource(R.drawable.money_bg_normal);
                tv_money_three.setBackgroundResource(R.drawable.money_bg_normal);
                tv_money_four.setBackgroundResource(R.drawable.money_bg_select);

                tv_money_one.setTextColor(Color.parseColor("#999999"));
                tv_money_two.setTextColor(Color.parseColor("#999999"));
                tv_money_three.setTextColor(Color.parseColor("#999999"));
                tv_money_four.setTextColor(Color.parseColor("#ffffff"));

            }
        });

        // Closing only dismisses. No result is passed back and coin_option is discarded.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // While ShengWangProxy reports a call in progress, a toast is shown and the dialog stays
        // open; otherwise the matching screen is started.
        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ShengWangProxy.getInstance().isCallIng()) {
                    ToastUtil.showToast(getContext().getString(R.string.calling_hint));
                } else {
                    // Sends a source tag, the current coin_option, and the whole bean. The bean
                    // must be Serializable or Parcelable for this putExtra call to compile.
                    Intent intent = new Intent(getContext(), OneKeyMatchingActivity.class);
                    intent.putExtra("from", "OneKeyCallDialog");
                    intent.putExtra("coin_option", coin_option);
                    intent.putExtra("voicePopDetailBean", voicePopDetailBean);
                    getContext().startActivity(intent);
                    // Dismissed only after startActivity, so the dialog's context is still valid
                    // when the intent is launched.
                    dismiss();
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
     * Stretches the window to full display width and pins it to the bottom. Neither an outside
     * touch nor the back key closes it, so iv_close and a successful call are the only exits.
     */
    private void init() {
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
