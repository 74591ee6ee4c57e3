/*
 * Animates nine vertical lines by reposting a runnable every 60 ms that bumps a frame counter and
 * redraws. startPlay starts that loop once and ignores repeat calls, so only one chain runs.
 * stopPlay and detaching cancel it, and stopPlay also resets the frame so the lines fall back to a
 * flat idle height.
 */
package com.pelsalio.moyuapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of vertical lines that wave while a voice clip plays (startPlay/stopPlay); flat when idle.
 */
public class LineWaveVoiceView extends View {

    private static final long FRAME_MS = 60;
    private static final int LINES = 9;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;
    private int frame;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            // The runnable reposts itself, so it keeps ticking until removeCallbacks cancels it.
            postDelayed(this, FRAME_MS);
        }
    };

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#212121"));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Colour of the lines. */
    public void setUpdateLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startPlay() {
        if (playing) {
            return;
        }
        playing = true;
        post(tick);
    }

    public void stopPlay() {
        playing = false;
        frame = 0;
        removeCallbacks(tick);
        invalidate();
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
        // The inner width is split into nine equal slots with each line centred in its slot; the
        // stroke is a third of the slot and at least 1 px.
        float step = w / (float) LINES;
        paint.setStrokeWidth(Math.max(1f, step / 3));
        float mid = getPaddingTop() + h / 2f;
        for (int i = 0; i < LINES; i++) {
            double phase = playing ? (frame + i * 2) * 0.6 : 0;
            float f = playing ? (float) (0.3 + 0.7 * Math.abs(Math.sin(phase))) : 0.2f;
            float x = getPaddingLeft() + step * (i + 0.5f);
            canvas.drawLine(x, mid - h * f / 2, x, mid + h * f / 2, paint);
        }
    }
}
