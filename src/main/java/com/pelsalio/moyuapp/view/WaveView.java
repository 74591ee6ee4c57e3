/*
 * Draws three concentric rings that grow from the centre out to half the shorter side while
 * fading, driven by wall-clock time since start. Each draw requests the next animation frame, so
 * the loop runs until detaching clears running and the next onDraw returns early.
 */
package com.pelsalio.moyuapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 匹配中的雷达波纹：从中心不断向外扩散、渐隐的圆环
 */
public class WaveView extends View {
    private static final long DURATION = 3000;
    private static final int WAVES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;
    private boolean running;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /**
     * 开始扩散
     */
    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < WAVES; i++) {
            // Rings are a third of the 3000 ms cycle apart. At 500 ms after start the fractions
            // are 1/6, 1/2 and 5/6, so the middle ring has alpha 127 and half the largest radius.
            float fraction = ((elapsed + i * DURATION / WAVES) % DURATION) / (float) DURATION;
            paint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        postInvalidateOnAnimation();
    }
}
