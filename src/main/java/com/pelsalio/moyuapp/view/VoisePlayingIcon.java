/*
 * Draws three bottom-aligned bars whose heights step through fixed tables, one table per bar. A
 * runnable that reposts itself every 80 ms while playing advances them. start ignores repeat
 * calls, so only one loop runs. stop and detaching cancel it, and stop resets the frame so the
 * bars drop to their idle height.
 */
package com.pelsalio.moyuapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three bars that rise and fall while a voice clip plays; start() and stop() switch the animation.
 */
public class VoisePlayingIcon extends View {

    private static final long FRAME_MS = 80;
    /**
     * One row per bar, each holding four heights as fractions of the inner height; the frame
     * number modulo the row length picks the column.
     */
    private static final float[][] HEIGHTS = {{0.3f, 0.7f, 1f, 0.6f}, {1f, 0.4f, 0.6f, 0.9f}, {0.5f, 1f, 0.3f, 0.7f}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;
    private int frame;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public VoisePlayingIcon(Context context) {
        this(context, null);
    }

    public VoisePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        post(tick);
    }

    public void stop() {
        playing = false;
        frame = 0;
        removeCallbacks(tick);
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Three bars with equal gaps between them take five bar widths: for w = 50 each bar is 10
        // wide, at 0-10, 20-30 and 40-50.
        float barW = w / (HEIGHTS.length * 2f - 1);
        for (int i = 0; i < HEIGHTS.length; i++) {
            // Idle bars are all 0.3 high; at frame 5, bar 0 uses column 1, height 0.7.
            float f = playing ? HEIGHTS[i][frame % HEIGHTS[i].length] : 0.3f;
            float left = getPaddingLeft() + i * 2 * barW;
            float bottom = getPaddingTop() + h;
            canvas.drawRect(left, bottom - h * f, left + barW, bottom, paint);
        }
    }
}
