/*
 * Shows a draggable floating window with a spinning avatar over other apps while a voice clip
 * plays, and removes it again. All state is static, so there is at most one box. showFloatBox
 * inflates the layout, adds it through WindowManager and loads the avatar from whichever bean
 * VoiceProxy holds. It then starts the rotation and registers a VoiceProxy callback whose finish
 * hides the box. hideFloatBox undoes this and does nothing when no box is shown.
 */
package com.pelsalio.moyuapp.ui.voice;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.pelsalio.moyuapp.MyApplication;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.utils.Foreground;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.pelsalio.moyuapp.utils.ToastUtil;

import io.rong.common.RLog;

public class VoiceFloatBoxView {

    private static final String TAG = "CallFloatBoxView";
    private static View mView;
    private static WindowManager wm;
    /**
     * Checked by onClickToResume. showFloatBox sets it true on every call, even when the box is
     * already up.
     */
    private static boolean canClick;

    private static ImageView iv_head;

    private static ImageView iv_voice_close;

    private static ObjectAnimator animator;

    /**
     * Stops the view from being added twice. Exposed through getIsShown and VoiceProxy.getIsShown.
     */
    private static Boolean isShown = false;
    /**
     * 显示音频悬浮框
     */
    public static void showFloatBox() {
        canClick = true;

        //如果已经显示则返回
        if (isShown) return;

        isShown = true;
        wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);

        //设置WindowManager.LayoutParams 参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_PHONE is used below KitKat and from N on, TYPE_TOAST in between. On API 26 and up,
        // TYPE_APPLICATION_OVERLAY replaces both.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // Not focusable, so key input and the IME stay with the window below. Not touch-modal, so
        // touches outside the box pass through to other windows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        // 悬浮窗位置
        params.x = MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        // The box starts at the screen width horizontally and three quarters of the way down. For
        // example, a 1920-pixel-high display gives y = 1440.
        params.y = MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels * 3 / 4;

        mView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.rc_voice_float_box, null);

        mView.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 记录手指按下时的横坐标。
             */
            float lastX;
            /**
             * 记录手指按下时的纵坐标。
             */
            float lastY;

            // Window position when the gesture started. ACTION_UP compares against it to tell a
            // tap from a drag.
            int oldOffsetX;

            int oldOffsetY;
            /**
             * 是否处于拖动状态。
             */
            int dragState = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 手指移动的时候更新小悬浮窗的位置
                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                // While not dragging, each event re-snapshots the window position, so the snapshot
                // holds the position from before the first MOVE of this gesture.
                if (dragState == 0) {
                    // 记录按下时悬浮窗的偏移量
                    oldOffsetX = params.x;
                    oldOffsetY = params.y;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    // 记录按下时手指在悬浮窗的XY坐标值
                    lastX = x;
                    lastY = y;

                } else if (action == MotionEvent.ACTION_MOVE) {
                    /**
                     * 减小偏移量,防止过度抖动
                     */
                    params.x += (int) (x - lastX) / 3;
                    // lastX and lastY are set only on DOWN, so each MOVE adds a third of the
                    // finger's current offset from the down point within the view. The cast
                    // truncates before the integer division, so 31.8 px becomes 31 and then 10.
                    params.y += (int) (y - lastY) / 3;
                    dragState = 1;
                    if (mView != null) {
                        wm.updateViewLayout(mView, params);
                        // 刷新显示
                    }
                } else if (action == MotionEvent.ACTION_UP) {

                    int newOffsetX = params.x;
                    int newOffsetY = params.y;

                    // A release within 20 pixels of the start on both axes counts as a tap. Either
                    // way dragState goes back to 0, so the next gesture takes a fresh snapshot.
                    if (Math.abs(oldOffsetX - newOffsetX) <= 20 && Math.abs(oldOffsetY - newOffsetY) <= 20) {
                        dragState = 0;
                        onClickToResume();
                    } else{
                        dragState = 0;
                    }
                }
                return true;
            }
        });

        wm.addView(mView, params);
        iv_voice_close = mView.findViewById(R.id.iv_voice_close);
        iv_head = mView.findViewById(R.id.iv_head);
        // The avatar comes from the first non-null bean, in the order dynamic, item user info,
        // user details. VoiceProxy stores its bean before calling showFloatBox, so the bean is
        // already set here.
        if (VoiceProxy.getInstance().getmDynamicBean()!=null){
            ImageLoadeUtils.loadImage(VoiceProxy.getInstance().getmDynamicBean().getAvatar(),iv_head);
        }else if (VoiceProxy.getInstance().getmItemUserInfoBean()!=null){
            ImageLoadeUtils.loadImage(VoiceProxy.getInstance().getmItemUserInfoBean().getAvatar(),iv_head);
        }else if (VoiceProxy.getInstance().getmUserDetailsBean()!=null){
            ImageLoadeUtils.loadImage(VoiceProxy.getInstance().getmUserDetailsBean().getAvatar(),iv_head);
        }

        iv_voice_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops playback, then VoiceProxy.onDestroy clears its beans and callback and
                // hides this box.
                MediaUtil.getInstance().stop();
                VoiceProxy.getInstance().onDestroy();
            }
        });

        // The avatar spins one full turn every 5000 ms, repeating until the box is hidden.
        animator = ObjectAnimator.ofFloat(iv_head, "rotation",
                0, 360);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(5000);
        animator.start();

        // This runs only after the early return above, so showing again while visible keeps the
        // first callback. getTime ignores the elapsed time; only finish matters, and it hides the
        // box.
        VoiceProxy.getInstance().setmITelTimeCall(new VoiceProxy.ITelTimeCall(){
            @Override
            public void getTime(String time) {

            }

            @Override
            public void finish() {
                hideFloatBox();
            }
        });
    }

    /**
     * 隐藏音频悬浮框
     */
    public static void hideFloatBox() {
        // Requires both flags, so when finish is followed by VoiceProxy.onDestroy, the view is
        // removed only once.
        if (isShown && mView != null) {
            wm.removeView(mView);
            // Cancelling stops the endless rotation. Nulling the statics makes the next
            // showFloatBox build everything fresh.
            animator.cancel();
            animator = null;
            isShown = false;
            mView = null;
            iv_head = null;
            iv_voice_close = null;
        }
    }

    public static Boolean getIsShown(){
        return isShown;
    }

    /**
     * 悬浮框单击操作，应用不在前台时提示
     */
    public static void onClickToResume() {
        if (!canClick) {
            RLog.d(TAG, "onClickToResume mBundle is null");
            return;
        }
        // Only the background case is handled. When the app is in the foreground, the tap does
        // nothing here.
        if (!Foreground.get().isForeground()) {
            ToastUtil.showToast("请打开应用后点击");
        }
    }

}
