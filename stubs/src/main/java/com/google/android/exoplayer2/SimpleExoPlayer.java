// Stand-in for ExoPlayer 2.x (audio device, no sound): runs IDLE -> BUFFERING -> READY -> ENDED on the main looper, READY once the media's duration is read, ENDED when that time has played.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays no sound: a timer on the main looper runs for the duration read from the source and stands
 * in for playback. When that duration cannot be read, the error is only logged and the state falls
 * back to STATE_IDLE, whereas ExoPlayer also reports the error to its listeners.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private static final String TAG = "SimpleExoPlayer";
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /**
     * State changes and listener calls always run on the main looper here, unlike ExoPlayer, which
     * uses the looper of the thread that built the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            startedAt = -1;
            playedMs = durationMs;
            setState(STATE_ENDED);
        }
    };
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long durationMs = TIME_UNSET;
    private long playedMs;
    private long startedAt = -1;
    private int generation;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                startClock();
            } else {
                stopClock();
            }
        }
        notifyState();
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        final int gen = ++generation;
        stopClock();
        playedMs = 0;
        durationMs = TIME_UNSET;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = -1;
                try {
                    duration = mediaSource.loadDurationMs();
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "source error: " + e);
                }
                final long loaded = duration;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (loaded < 0) {
                            setState(STATE_IDLE);
                            return;
                        }
                        durationMs = loaded;
                        setState(STATE_READY);
                        if (gen == generation && state == STATE_READY && playWhenReady) {
                            startClock();
                        }
                    }
                });
            }
        }, "ExoPlayer:Loader").start();
    }

    @Override
    public void stop() {
        generation++;
        stopClock();
        playedMs = 0;
        durationMs = TIME_UNSET;
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    private void startClock() {
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(endTask, Math.max(0, durationMs - playedMs));
    }

    private void stopClock() {
        handler.removeCallbacks(endTask);
        if (startedAt >= 0) {
            playedMs += SystemClock.uptimeMillis() - startedAt;
            startedAt = -1;
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
