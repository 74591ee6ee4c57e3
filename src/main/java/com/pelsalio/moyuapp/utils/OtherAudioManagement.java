package com.pelsalio.moyuapp.utils;

import android.content.Context;
import android.media.AudioManager;

import com.pelsalio.moyuapp.MyApplication;

/**
 * Quiets other apps' audio while a clip plays: muteAudio(true) takes transient audio focus,
 * muteAudio(false) gives it back.
 */
public class OtherAudioManagement {

    private final AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /** @return whether the request was granted */
    public boolean muteAudio(boolean mute) {
        AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        if (mute) {
            return am.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return am.abandonAudioFocus(listener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
