/*
 * Plays one voice file at a time through a single shared instance. play stops whatever is playing,
 * prepares the new file synchronously and starts a one-second timer that reports the position.
 * stop runs when called directly, on completion or from the next play; it cancels the timer and
 * releases the player. player and timer are shared by the caller, the completion callback and the
 * timer thread, and the instance lock guards them.
 */
package com.pelsalio.moyuapp.utils.mediaRecorderUtil;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a recorded voice note before it is sent: the seconds played (onMediaPlayerTime) from a
 * timer thread, onMediaPlayerOk at its end, onMediaPlayerError when it cannot be played.
 */
public class MediaPlayerUtils {
    private static final String TAG = "MediaPlayerUtils";
    private static final MediaPlayerUtils instance = new MediaPlayerUtils();

    public interface OnMediaPlayerUtilsInterfa {
        void onMediaPlayerOk();

        void onMediaPlayerTime(int time);

        void onMediaPlayerError();
    }

    private OnMediaPlayerUtilsInterfa listener;
    private MediaPlayer player;
    private Timer timer;

    public static MediaPlayerUtils getMediaPlayerUtils() {
        return instance;
    }

    public void setOnMediaPlayerUtilsInterfa(OnMediaPlayerUtilsInterfa listener) {
        this.listener = listener;
    }

    public synchronized void play(Context context, String path) {
        // Stops a previous clip first, so two players never run at once.
        stop();
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    stop();
                    if (listener != null) {
                        listener.onMediaPlayerOk();
                    }
                }
            });
            // prepare blocks the calling thread until the file is ready; a failure in
            // setDataSource, prepare or start lands in the catch.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path + ": " + e);
            mp.release();
            if (listener != null) {
                listener.onMediaPlayerError();
            }
            return;
        }
        player = mp;
        timer = new Timer("voice-player", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                int seconds;
                synchronized (MediaPlayerUtils.this) {
                    // A later play or stop has replaced this player and may have released it, so
                    // the task ends itself instead of reading it.
                    if (player != mp) {
                        cancel();
                        return;
                    }
                    // Whole seconds, rounded down: 2500 ms reads as 2.
                    seconds = mp.getCurrentPosition() / 1000;
                }
                // Called outside the lock and on the timer thread.
                if (listener != null) {
                    listener.onMediaPlayerTime(seconds);
                }
            }
        }, 1000, 1000);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }

    /** Stops and forgets what was played. */
    public void empty() {
        stop();
    }
}
