/*
 * Watches every global layout pass while attached and compares the root view's height with the
 * bottom of the window's visible frame to decide whether a keyboard covers the screen. The amount
 * hidden when no keyboard is judged up is remembered and subtracted later, so the reported height
 * leaves that strip out. The listener hears only about changes of state or height, and the
 * listening stops when the view leaves its window.
 */
package com.pelsalio.moyuapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports the soft keyboard showing and hiding, with its height in pixels (0 when
 * hidden), measured from the window's visible frame.
 */
public class KeyboardLayout extends FrameLayout {

    private KeyboardLayoutListener mListener;
    private boolean mIsKeyboardActive = false;
    private int mKeyboardHeight = 0;
    /** Part of the screen hidden without a keyboard (e.g. the navigation bar). */
    private int mHiddenWithoutKeyboard = 0;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int screenHeight = getRootView().getHeight();
            int hidden = screenHeight - visible.bottom;
            // More than a quarter of the root height hidden counts as a keyboard; a zero root
            // height, as before the first layout, never does.
            boolean active = screenHeight > 0 && hidden > screenHeight / 4;
            if (!active) {
                mHiddenWithoutKeyboard = Math.max(hidden, 0);
            }
            // Example: a root of 2000 and a visible bottom of 1880 give hidden 120, below 500, so
            // 120 is kept as the baseline. With the keyboard up the bottom is 1100, hidden is 900,
            // and the reported height is 900 - 120 = 780.
            int height = active ? hidden - mHiddenWithoutKeyboard : 0;
            if (active != mIsKeyboardActive || height != mKeyboardHeight) {
                mIsKeyboardActive = active;
                mKeyboardHeight = height;
                if (mListener != null) {
                    mListener.onKeyboardStateChanged(active, height);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }

    public boolean isKeyboardActive() {
        return mIsKeyboardActive;
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
