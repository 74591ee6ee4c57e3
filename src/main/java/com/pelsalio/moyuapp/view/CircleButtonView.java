/*
 * Draws a round button: a filled disc, a grey track ring with a progress arc that starts at the
 * top, and a white square or dot in the centre. It turns taps into listener callbacks according to
 * curState. Taps move IDLE to RECORDING and swap READY and PLAYING on their own. A tap while
 * RECORDING only calls onStop, so reaching READY or IDLE depends on the owner calling setCurState.
 * Progress is pushed in from outside through doInvalidate, which also forwards it to the listener.
 */
package com.pelsalio.moyuapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round record button of the voice panel. A tap starts recording (state 1), the next tap stops it;
 * once a recording is ready (state 2) a tap plays it (state 3) and another stops the playback.
 * The ring shows the recording progress given to doInvalidate (0-100).
 */
public class CircleButtonView extends View {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_PLAYING = 3;

    public interface OnButtonStatusChangeListener {
        void onStart();

        void onStop();

        void onStartPlay();

        void onStopPlay();

        void onProgress(int progress);

        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private OnButtonStatusChangeListener listener;
    private int curState = STATE_IDLE;
    private int progress;

    public CircleButtonView(Context context) {
        this(context, null);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
    }

    public void setOnStatusChangeListener(OnButtonStatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Any int is stored as given; going to IDLE also clears the progress arc.
     */
    public void setCurState(int state) {
        curState = state;
        if (state == STATE_IDLE) {
            progress = 0;
        }
        invalidate();
    }

    /** Redraws the ring at this progress (0-100); 100 ends it. */
    public void doInvalidate(int progress) {
        // Clamped to 0-100, so 150 draws a full ring and reports 100; every call that lands on 100
        // fires onFinish again, after onProgress.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (listener != null) {
            listener.onProgress(this.progress);
            if (this.progress == 100) {
                listener.onFinish();
            }
        }
    }

    private void onTap() {
        // Without a listener a tap does nothing and curState stays as it was.
        if (listener == null) {
            return;
        }
        switch (curState) {
            case STATE_IDLE:
                curState = STATE_RECORDING;
                progress = 0;
                listener.onStart();
                break;
            case STATE_RECORDING:
                // State is left at RECORDING here, so a second tap before setCurState calls onStop
                // again.
                listener.onStop();
                break;
            case STATE_READY:
                curState = STATE_PLAYING;
                listener.onStartPlay();
                break;
            case STATE_PLAYING:
                curState = STATE_READY;
                listener.onStopPlay();
                break;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes come from the shorter side. For a 160 px square the stroke is 10, the disc radius
        // is 80 - 20 = 60, and the ring path is inset 10, so the ring covers 65-75 px from the
        // centre.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(curState == STATE_RECORDING ? Color.parseColor("#F54B64") : Color.parseColor("#F78361"));
        canvas.drawCircle(cx, cy, size / 2f - stroke * 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#EEEEEE"));
        ring.set(cx - size / 2f + stroke, cy - size / 2f + stroke, cx + size / 2f - stroke, cy + size / 2f - stroke);
        canvas.drawArc(ring, 0, 360, false, paint);
        if (progress > 0) {
            paint.setColor(Color.parseColor("#F54B64"));
            // The sweep starts at -90 degrees, the top, and runs clockwise: progress 25 gives 90
            // degrees.
            canvas.drawArc(ring, -90, 360f * progress / 100f, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // Recording and playing show a square of half-side size/10 (16 px at 160); the other
        // states show a dot of that radius.
        if (curState == STATE_RECORDING || curState == STATE_PLAYING) {
            float s = size / 10f;
            canvas.drawRect(cx - s, cy - s, cx + s, cy + s, paint);
        } else {
            canvas.drawCircle(cx, cy, size / 10f, paint);
        }
    }
}
