/*
 * Lazily creates the single shared recorder under a lock, and every caller gets the same one.
 */
package com.pelsalio.moyuapp.utils.mediaRecorderUtil;

import android.content.Context;

/**
 * Holds the one voice-note recorder of the app.
 */
public class StateAudioObjUtils {
    private static MediaRecorderUtilsAmr recorderUtilsAmr;

    public static synchronized MediaRecorderUtilsAmr getRecorderUtilsAmr(Context context) {
        if (recorderUtilsAmr == null) {
            // The application context is kept, so the recorder holds no activity.
            recorderUtilsAmr = new MediaRecorderUtilsAmr(context.getApplicationContext());
        }
        return recorderUtilsAmr;
    }
}
