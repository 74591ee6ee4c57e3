/*
 * Shows one draggable overlay window with the running call time, and reopens the call screen when
 * it is tapped. showFloatBox builds the window, wires touch and click handling, adds it through
 * WindowManager and registers itself as the proxy's time callback, so each mm:ss tick from
 * ShengWangProxy lands in tv_time. All state is static and guarded by isShown, so a second
 * showFloatBox is ignored until hideFloatBox removes the window. The proxy's reset also calls
 * hideFloatBox, so ending a call takes the box off screen.
 */
package com.pelsalio.moyuapp.ui.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsalio.moyuapp.MyApplication;
import com.pelsalio.moyuapp.R;

/**
 * 通话最小化后的悬浮框：显示通话时长，点击回到通话界面。全部是静态的，最多一个。
 */
public class CallFloatBoxView {

    /**
     * The inflated box; it is null whenever no box is in the window manager, which hideFloatBox
     * checks before removing it.
     */
    private static View mView;
    private static WindowManager wm;
    private static TextView tv_time;
    /**
     * Set before the window is added and cleared only by hideFloatBox; it is the single guard
     * against adding the box twice.
     */
    private static boolean isShown = false;

    /**
     * 显示通话悬浮框
     */
    public static void showFloatBox() {
        if (isShown) return;

        isShown = true;
        wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The box never takes key focus, and touches outside it pass through to the windows behind
        // it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With top-left gravity, x and y are offsets from the screen's top-left corner, so x equal
        // to the screen width puts the box at the right edge and y puts it a quarter of the way
        // down.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // 悬浮窗位置：右侧上方
        params.x = MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        params.y = MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels / 4;

        // Inflated without a parent because the window manager becomes its parent when it is
        // added.
        mView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.rc_call_float_box, null);
        tv_time = mView.findViewById(R.id.tv_time);

        mView.setOnTouchListener(new View.OnTouchListener() {
            float lastX;
            float lastY;
            int downX;
            int downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A drag moves the window by how far the finger has travelled since ACTION_DOWN,
                // measured in raw screen coordinates so that moving the window does not shift the
                // reference point; for example, down at raw (100,200) with the box at (1080,540),
                // then a move to (130,210), puts the box at (1110,550).
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    downX = params.x;
                    downY = params.y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    params.x = downX + (int) (event.getRawX() - lastX);
                    params.y = downY + (int) (event.getRawY() - lastY);
                    if (mView != null) {
                        wm.updateViewLayout(mView, params);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // 几乎没有移动算点击
                    if (Math.abs(params.x - downX) <= 20 && Math.abs(params.y - downY) <= 20) {
                        // A release within 20 px of the start position on both axes counts as a
                        // tap; in the example above x moved 30, so it is a drag and no click
                        // fires.
                        view.performClick();
                    }
                }
                // Returning true consumes every event, so the click listener below runs only
                // through the performClick call on ACTION_UP.
                return true;
            }
        });
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickToResume();
            }
        });

        wm.addView(mView, params);

        // The callback checks tv_time because it stays registered after hideFloatBox has cleared
        // the view.
        ShengWangProxy.getInstance().setmITelTimeCall(new ShengWangProxy.ITelTimeCall() {
            @Override
            public void getTime(String time) {
                if (tv_time != null) {
                    tv_time.setText(time);
                }
            }
        });
    }

    /**
     * 隐藏通话悬浮框
     */
    public static void hideFloatBox() {
        // Removes the box only while one is showing, so repeated calls, including the one from
        // every proxy reset, do nothing.
        if (isShown && mView != null) {
            wm.removeView(mView);
            isShown = false;
            mView = null;
            tv_time = null;
        }
    }

    public static boolean getIsShown() {
        return isShown;
    }

    /**
     * 点击悬浮框回到通话界面
     */
    private static void onClickToResume() {
        // A stored outgoing invitation means this side placed the call, so the caller screen is
        // reopened; otherwise the callee screen is.
        Intent intent = new Intent();
        if (ShengWangProxy.getInstance().getmLocalInvitation() != null) {
            intent.setClass(MyApplication.getInstance(), InviteVoiceTelephony_swActivity.class);
        } else {
            intent.setClass(MyApplication.getInstance(), AcceptorVoiceTelephony_swActivity.class);
        }
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The box is hidden first so it and the call screen are not both on screen.
        hideFloatBox();
        MyApplication.getInstance().startActivity(intent);
    }
}
