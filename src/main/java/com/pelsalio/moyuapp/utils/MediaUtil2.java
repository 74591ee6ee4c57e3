/*
 * Plays voice clips through one shared Android MediaPlayer, either from a local file descriptor or
 * from a uri prepared asynchronously. It also routes output between Bluetooth, a wired headset,
 * the loudspeaker and the earpiece. Every play call first sends onStop and resets the player, so a
 * new data source can be set whatever state the previous clip left it in. The uri of the last
 * uri-based clip is kept, so rePlay() can restart it on the voice-call stream, which setMode(true)
 * does after switching to the earpiece. A clip that ends on its own restores the loudspeaker only
 * through the completion listener from setEventListener, so that call must come before playback.
 */
package com.pelsalio.moyuapp.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.pelsalio.moyuapp.MyApplication;

import java.io.FileInputStream;
import java.io.IOException;

public class MediaUtil2 {

    private static final String TAG = "MediaUtil";

    private MediaUtil2() {
        player = new MediaPlayer();
    }

    private static MediaUtil2 instance = new MediaUtil2();

    public static MediaUtil2 getInstance() {
        return instance;
    }

    private MediaPlayer player;

    /**
     * Returns the shared player itself; anything a caller does to it affects every user of this
     * singleton.
     */
    public MediaPlayer getPlayer() {
        return player;
    }

    public interface EventListener {
        void onStop();
    }

    private EventListener eventListener;

    /**
     * The completion listener captures the argument, not the field. It is the only code here that
     * calls muteAudio(false) and restores the loudspeaker when a clip ends on its own. Each call
     * replaces the previous completion listener.
     */
    public void setEventListener(final EventListener eventListener) {
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    eventListener.onStop();
                    otherAudioManagement.muteAudio(false);
                    setModeForStop();
                }
            });
        }
        this.eventListener = eventListener;
    }

    // 本地文件播放
    public void play(FileInputStream fis) {
        try {
            if (eventListener != null) {
                eventListener.onStop();
            }
            // reset() returns the player to the idle state so setDataSource is allowed even if a
            // clip was playing; clearing uri turns a later rePlay() into a no-op.
            player.reset();
            uri = null;
            player.setDataSource(fis.getFD());
            // Prepared synchronously, so start() follows at once; this path makes no
            // muteAudio(true) call.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "play error:" + e);
            if (eventListener != null) {
                eventListener.onStop();
            }
        }
    }

    private OtherAudioManagement otherAudioManagement = new OtherAudioManagement();


    // 播放在线音乐
    public void play(final Context context, String url) {
        otherAudioManagement.muteAudio(true);
        try {
            if (eventListener != null) {
                eventListener.onStop();
            }

            player.reset();
            // This overload and the Uri one record the uri, so rePlay() replays the last clip
            // given to either; a local file clears it.
            uri = Uri.parse(url);
            player.setDataSource(context, uri);
            // Playback starts only in onPrepared, after prepareAsync finishes; until then
            // isPlaying() is false, so stop() does nothing.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "play error:" + e);
            otherAudioManagement.muteAudio(false);
            if (eventListener != null) {
                eventListener.onStop();
            }
        }
    }

    // 播放在线音乐
    public void play(Context context, Uri uri) {
        otherAudioManagement.muteAudio(true);
        try {
            if (eventListener != null) {
                eventListener.onStop();
            }
            player.reset();
            this.uri = uri;
            player.setDataSource(context, uri);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "play error:" + e);
            otherAudioManagement.muteAudio(false);
            if (eventListener != null) {
                eventListener.onStop();
            }
        }
    }

    // 重新播放时使用的地址
    private Uri uri;

    public void rePlay() {
        // Nothing to replay after a local file or before any uri-based play.
        if (uri == null) {
            return;
        }
        otherAudioManagement.muteAudio(true);
        try {
            player.reset();
            player.setDataSource(MyApplication.getInstance(), uri);

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
            // Set before prepareAsync, as MediaPlayer requires, so the replay goes to the
            // voice-call stream that the earpiece carries in MODE_IN_COMMUNICATION.
            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "play error:" + e);
        }
    }

    private boolean hasBluetoothA2dpConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            return false;
        }
        int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        return a2dp == BluetoothProfile.STATE_CONNECTED;
    }

    public void setMode(boolean isCallIn) {
        // Same routing rule as MediaUtil.setMode(boolean), but the AudioManager is fetched on
        // every call. isPlaying() here comes from MediaPlayer, so a clip still preparing is
        // neither replayed nor kept off the loudspeaker.
        AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (hasBluetoothA2dpConnected()) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            // 判断是否插入耳机
            if (audioManager.isWiredHeadsetOn()) {
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                if (isCallIn) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                    if (isPlaying()) {
                        rePlay();
                    }
                } else {
                    if (!isPlaying()) {
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                }
            }
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            // True only while audio is actually playing; preparing, paused, stopped and completed
            // all give false.
            return player.isPlaying();
        }
        return false;
    }

    public void stop() {
        // Acts only while playing; a clip still in prepareAsync is not stopped and its mute is not
        // released here.
        if (player != null && player.isPlaying()) {
            otherAudioManagement.muteAudio(false);
            if (eventListener != null) {
                eventListener.onStop();
            }
            player.stop();
            setModeForStop();
        }
    }

    private void setModeForStop() {
        AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public long getDuration(String rtmUrl) {
        // The argument is ignored; the result is the duration in milliseconds of whatever source
        // the player holds, or -1 when none is available.
        return player.getDuration();
    }
}
