/*
 * Drives one MediaRecorder session at a time. Callers chain init and
 * setOnMediaRecorderDisposeInterfa, then call startRecord. Later, pauseRecord stops and keeps or
 * drops the file, and saveRecord hands the kept file to the listener. A 100 ms daemon timer
 * computes elapsed time from startedAt; stopRecorder cancels that timer, stops and releases the
 * recorder and closes the output stream.
 */
package com.pelsalio.moyuapp.utils.mediaRecorderUtil;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records a voice note as AMR into dir/fileName_<time>.amr. While recording it reports the whole
 * seconds (onMediaRecorderTime) and the share of the 120 s limit in percent (onMediaRecorder100Time)
 * from a timer thread; at the limit it reports onMediaRecorderLengthTime(true). A recording shorter
 * than one second is dropped.
 */
public class MediaRecorderUtilsAmr {
    private static final String TAG = "MediaRecorderUtilsAmr";
    private static final int MAX_SECONDS = 120;
    private static final long MIN_MILLIS = 1000;
    private static final long TICK_MILLIS = 100;

    public interface OnMediaRecorderDisposeInterfa {
        void onMediaRecorderError();

        void onMediaRecorderTime(int time);

        void onMediaRecorder100Time(int progress);

        void onMediaRecorderLengthTime(boolean isLimit);

        void onMediaRecorderOK(File file);
    }

    private final Context context;
    private String dir;
    private String fileName;
    private OnMediaRecorderDisposeInterfa listener;
    private MediaRecorder recorder;
    private FileOutputStream output;
    private File file;
    /**
     * The file kept by the last successful pauseRecord, reported by saveRecord; cleared when a new
     * recording starts.
     */
    private File recorded;
    private Timer timer;
    private long startedAt;

    /**
     * Package-private; instances come from StateAudioObjUtils.
     */
    MediaRecorderUtilsAmr(Context context) {
        this.context = context;
    }

    public MediaRecorderUtilsAmr init(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
        return this;
    }

    public MediaRecorderUtilsAmr setOnMediaRecorderDisposeInterfa(OnMediaRecorderDisposeInterfa listener) {
        this.listener = listener;
        return this;
    }

    public synchronized void startRecord() {
        stopRecorder();
        recorded = null;
        // init must have run first, because a null dir makes new File throw. If the folder cannot
        // be created, a voice folder in the app cache is used instead.
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            folder = new File(context.getCacheDir(), "voice");
            folder.mkdirs();
        }
        // The time suffix gives each recording its own name, for example voice_<millis>.amr for
        // fileName voice.
        file = new File(folder, fileName + "_" + System.currentTimeMillis() + ".amr");
        try {
            // The recorder writes through this stream's descriptor, so the stream stays open until
            // stopRecorder closes it.
            output = new FileOutputStream(file);
            recorder = new MediaRecorder();
            // Source, format, encoder and output are set in this order before prepare and start,
            // as MediaRecorder requires.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record: " + e);
            // Releases whatever part of the recorder and stream was set up; the empty file is then
            // deleted.
            stopRecorder();
            file.delete();
            file = null;
            if (listener != null) {
                listener.onMediaRecorderError();
            }
            return;
        }
        startedAt = System.currentTimeMillis();
        timer = new Timer("voice-recorder", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            private int lastSecond;

            @Override
            public void run() {
                long elapsed = System.currentTimeMillis() - startedAt;
                // Capped at MAX_SECONDS; lastSecond starts at 0, so the first seconds report is 1.
                int second = (int) Math.min(MAX_SECONDS, elapsed / 1000);
                if (listener != null) {
                    // Percent of the limit: 30000 ms elapsed gives 30000 * 100 / 120000 = 25.
                    listener.onMediaRecorder100Time((int) Math.min(100, elapsed * 100 / (MAX_SECONDS * 1000L)));
                    if (second != lastSecond) {
                        lastSecond = second;
                        listener.onMediaRecorderTime(second);
                    }
                }
                // Only this timer task ends at the limit; the recorder keeps running until
                // pauseRecord or release is called.
                if (second >= MAX_SECONDS) {
                    cancel();
                    if (listener != null) {
                        listener.onMediaRecorderLengthTime(true);
                    }
                }
            }
        }, TICK_MILLIS, TICK_MILLIS);
    }

    /** Stops recording; false when nothing usable was recorded (too short or failed). */
    public synchronized boolean pauseRecord() {
        if (recorder == null || file == null) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - startedAt;
        // MediaRecorder.stop throws when no usable audio was captured, which makes stopRecorder
        // return false. Example: 800 ms elapsed fails the one-second minimum, so the file is
        // deleted.
        boolean ok = stopRecorder() && elapsed >= MIN_MILLIS;
        if (ok) {
            recorded = file;
        } else {
            file.delete();
        }
        // Cleared so a second pauseRecord returns false.
        file = null;
        return ok;
    }

    /** Reports the last recording to onMediaRecorderOK. */
    public synchronized void saveRecord() {
        // Reports the same file again on each call until the next startRecord.
        if (recorded != null && listener != null) {
            listener.onMediaRecorderOK(recorded);
        }
    }

    public synchronized void release() {
        stopRecorder();
        file = null;
    }

    private boolean stopRecorder() {
        boolean ok = true;
        // The timer is cancelled first so no tick follows the stop.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                ok = false;
            }
            recorder.release();
            recorder = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
            }
            output = null;
        }
        return ok;
    }
}
