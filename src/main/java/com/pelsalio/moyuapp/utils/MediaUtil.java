/*
 * Plays voice clips through one shared ExoPlayer and steers Android audio output between
 * Bluetooth, a wired headset, the loudspeaker and the earpiece. Before starting a clip, a play
 * call calls muteAudio(true) on its OtherAudioManagement and sends onStop to the registered
 * listeners for the previous clip. It then builds an HTTP or local media source and prepares it.
 * Because the player was created with playWhenReady set, playback starts as soon as it is ready. A
 * private ComponentListener, attached by setEventListener, reports the duration on READY. On ENDED
 * it notifies the listeners, clears the stored source and restores the loudspeaker route. Only
 * play(Context, Uri) stores its source, so rePlay() and the earpiece switch in setMode(true) can
 * restart only clips started that way, until stop() or the end of playback clears it.
 */
package com.pelsalio.moyuapp.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.pelsalio.moyuapp.MyApplication;
import com.pelsalio.moyuapp.dialog.VoiceWindowDialog;
import com.umeng.socialize.utils.ContextUtil;

public class MediaUtil {
    private static final String TAG = "MediaUtil";

    /**
     * Called once, from the static field initializer below; the player and audio fields have no
     * initializers of their own, so the values set here are not overwritten afterwards.
     */
    private MediaUtil() {
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(MyApplication.getInstance()), new DefaultTrackSelector(), new DefaultLoadControl());
            // With playWhenReady true, every later prepare() starts playback on its own once
            // enough data is buffered; nothing in this class sets it again.
            player.setPlayWhenReady(true);
            otherAudioManagement = new OtherAudioManagement();
        }

        if (audioManager == null) {
            audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Streams over HTTP only; the single extractor source is wrapped in a
        // ConcatenatingMediaSource that holds just this one child.
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("user-agent");
        MediaSource mediaSource = new ExtractorMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(uri);
        return new ConcatenatingMediaSource(mediaSource);
    }

    // 本地语音
    private MediaSource buildLocalMediaSource(Uri uri) {

        // DefaultDataSourceFactory picks a data source from the uri's scheme, so file and content
        // uris can be read here.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(MyApplication.getInstance(), "user-agent");
        MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        return new ConcatenatingMediaSource(mediaSource);

    }

    /**
     * Eager singleton, built when the class is first initialised.
     */
    private static MediaUtil instance = new MediaUtil();

    private ComponentListener componentListener;

    public static MediaUtil getInstance() {
        return instance;
    }

    /**
     * Created by the constructor and reused for every clip; each prepare() replaces the content of
     * this one player.
     */
    private ExoPlayer player;
    /**
     * Last source started by play(Context, Uri); read by rePlay() and cleared by stop() and on
     * ENDED. The String-url play and playLocal never set it.
     */
    private MediaSource mediaSource;
    private OtherAudioManagement otherAudioManagement;
    private AudioManager audioManager;

    /**
     * 播放器状态
     *
     * @return 是否处于播放中
     */
    public boolean isPlaying() {
        if (player == null)
            return false;
        // True in BUFFERING and READY, even if playback is paused, and false once the clip has
        // ENDED or the player is IDLE after stop().
        return (player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE) ? true : false;
    }

    /**
     * Besides receiving callbacks, this field gates the ComponentListener: the second listener
     * hears ENDED and READY only while this one is set.
     */
    private EventListener eventListener;

    /**
     * Each call replaces the ComponentListener of the call before. stop() removes it.
     */
    public void setEventListener(EventListener eventListener) {
        if (player != null && componentListener != null) {
            player.removeListener(componentListener);
        }
        componentListener = new ComponentListener();
        if (player != null) {
            this.eventListener = eventListener;
            player.addListener(componentListener);
        }
    }

    private EventListener eventListenerTwo;

    /**
     * Adds no player listener of its own. The String play() and stop() call this listener
     * directly, and it hears ENDED and READY only through the ComponentListener added by
     * setEventListener.
     */
    public void setEventListenerTwo(EventListener eventListenerTwo) {
        if (player != null) {
            this.eventListenerTwo = eventListenerTwo;
        }
    }

    public boolean isWiredHeadsetOn() {
        // A connected Bluetooth A2DP device also counts as a headset, so the result is true
        // whenever any private output is present, without checking the wire.
        if (!hasBluetoothA2dpConnected()) {
            if (audioManager != null && audioManager.isWiredHeadsetOn())
                return true;
            else
                return false;
        }
        return true;
    }

    public void setMode() {
        // Picks an output in priority order: Bluetooth A2DP routes through SCO, then a wired
        // headset with the speaker off, otherwise the loudspeaker. The mode stays MODE_NORMAL in
        // every branch.
        if (audioManager != null) {
            if (hasBluetoothA2dpConnected()) {
                Log.e("setMode", "蓝牙");
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setSpeakerphoneOn(false);
            } else {
                // 判断是否插入耳机
                if (audioManager.isWiredHeadsetOn()) {
                    Log.e("setMode", "耳机");
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                } else {
                    Log.e("setMode", "普通");
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            }
        }
    }

    public void setModeForReceiver() {
        // Resets the mode to MODE_NORMAL only while a clip is buffering or playing and a wired or
        // Bluetooth headset is in use; otherwise it changes nothing.
        if (isPlaying() && isWiredHeadsetOn()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }


    /**
     * Puts output back on the loudspeaker in normal mode; called from stop() and on ENDED, so
     * playback always finishes on the speaker route.
     */
    private void setModeForStop() {
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Same routing choice as setMode(), without logging; play(Context, Uri) calls it before
     * preparing so the clip starts on the current best output.
     */
    private void setModeToChat() {
        if (audioManager != null) {
            if (hasBluetoothA2dpConnected()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setSpeakerphoneOn(false);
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
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            }
        }
    }

    public int getMode() {
        // Falls back to MODE_NORMAL when no AudioManager was obtained, so callers always get a
        // valid mode constant.
        if (audioManager == null)
            return AudioManager.MODE_NORMAL;
        return audioManager.getMode();
    }

    /**
     * @param isCallIn true 时切换到听筒播放
     */
    public void setMode(boolean isCallIn) {
        // isCallIn matters only when neither Bluetooth A2DP nor a wired headset is present; both
        // headset branches route the same way whatever its value.
        if (audioManager != null) {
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
                    // Earpiece case: MODE_IN_COMMUNICATION with the speaker off, and the
                    // voice-call volume raised to its maximum with no UI flags. A clip already
                    // playing is restarted through rePlay() so it continues on the new route, but
                    // rePlay() returns at once unless the clip came from play(Context, Uri).
                    if (isCallIn) {
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                        if (isPlaying()) {
                            rePlay();
                        }
                    } else {
                        // Returns to the loudspeaker only when nothing is buffering or playing;
                        // during playback the route is kept until stop() or ENDED calls
                        // setModeForStop().
                        if (!isPlaying()) {
                            audioManager.setSpeakerphoneOn(true);
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                    }
                }
            }
        }
    }

    private boolean hasBluetoothA2dpConnected() {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Reports false when the device has no Bluetooth adapter or it is off; otherwise true only
        // in STATE_CONNECTED, so a device that is still connecting counts as absent.
        if (mBluetoothAdapter == null) {
            return false;

        }
        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }
        int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        return a2dp == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * 校验是否有悬浮窗权限
     *
     * @return 是否有权限
     */
    public boolean hasOverlayPermission(Context context) {
        // Before Android M the overlay permission is granted at install time, so it is treated as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    //播放线上音频
    public void play(final Context context, String url) {
        Log.e("setMode", "start play");

        // Without the permission the clip is not played: a dialog offers the system overlay
        // settings for this package, and both listeners get onStop so their UI leaves the playing
        // state.
        if (!hasOverlayPermission(context)) { // 没有悬浮窗权限
            // 提示用户是否去设置添加权限
            VoiceWindowDialog dialog = new VoiceWindowDialog(context);
            dialog.setOnItemClickLis(new VoiceWindowDialog.OnItemClickLis() {
                @Override
                public void onClickOk() {
                    // 跳转系统的悬浮窗界面授权
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ContextUtil.getPackageName()));
                    context.startActivity(intent);
                }
            });
            dialog.show();
            if (eventListener != null) {
                eventListener.onStop();
            }
            if (eventListenerTwo != null) {
                eventListenerTwo.onStop();
            }
        } else {// 有悬浮窗权限了
            // Muting comes first, and the catch below undoes it with muteAudio(false) if building
            // or preparing the source throws.
            otherAudioManagement.muteAudio(true);
            try {
                if (eventListener != null) {
                    eventListener.onStop();
                }
                if (eventListenerTwo != null) {
                    eventListenerTwo.onStop();
                }

                Uri uri = Uri.parse(url);
                // This local variable shadows the field, so clips started here are not kept for
                // rePlay().
                MediaSource mediaSource;
                // Any url containing "http" goes through the HTTP factory; an empty url or a plain
                // path such as /storage/emulated/0/a.amr has no "http" and goes to the local
                // factory.
                if (!TextUtils.isEmpty(url) && url.contains("http")) {
                    mediaSource = buildMediaSource(uri);
                } else {
                    mediaSource = buildLocalMediaSource(uri);
                }
                // With resetPosition and resetState true, the previous clip's position and
                // timeline are dropped, so the new source starts from zero.
                player.prepare(mediaSource, true, true);
            } catch (Exception e) {
                Log.e(TAG, "play error:" + e);
                otherAudioManagement.muteAudio(false);
            }
        }
    }

    //播放本地音频
    public void playLocal(final Context context, String url) {
        // Unlike play(Context, String), this skips the overlay check, notifies only the first
        // listener, and always uses the local data source factory.
        Log.e("setMode", "start play");

        otherAudioManagement.muteAudio(true);
        try {
            if (eventListener != null) {
                eventListener.onStop();
            }
            MediaSource mediaSource = buildLocalMediaSource(Uri.parse(url));
            player.prepare(mediaSource, true, true);
        } catch (Exception e) {
            Log.e(TAG, "play error:" + e);
        }
    }

    //播放网络音频，并记录音源以便重播
    public void play(Context context, Uri uri) {
        // Chooses the output route before starting; the String-url play paths leave the route as
        // it is.
        setModeToChat();

        otherAudioManagement.muteAudio(true);
        try {
            if (eventListener != null) {
                eventListener.onStop();
            }
            // Stored in the field, which is what lets rePlay() and setMode(true) restart this clip
            // later.
            mediaSource = buildMediaSource(uri);
            player.prepare(mediaSource, true, true);
        } catch (Exception e) {
            Log.e(TAG, "play error:" + e);
        }
    }

    public void rePlay() {
        if (mediaSource == null)
            return;
        // Stopping first returns the player to IDLE before the same source is prepared again from
        // the start.
        player.stop();

        otherAudioManagement.muteAudio(true);
        try {
            player.prepare(mediaSource, true, true);
        } catch (Exception e) {
            Log.e(TAG, "play error:" + e);
        }
    }

    public void stop() {
        if (player != null) {
            // Only a buffering or ready player is stopped; for IDLE or ENDED the block is skipped,
            // but muteAudio(false) below still runs.
            if (isPlaying()) {
                if (eventListenerTwo != null) {
                    eventListenerTwo.onStop();
                }
                if (eventListener != null) {
                    eventListener.onStop();
                    // The ComponentListener is removed only when eventListener is set; after that,
                    // setEventListener must be called again to receive ENDED and READY events.
                    player.removeListener(componentListener);
                }
                player.stop();
                mediaSource = null;
                Log.e("setMode", "start stop");
                setModeForStop();
            }
        }
        otherAudioManagement.muteAudio(false);
    }

    /**
     * Bridges ExoPlayer state changes to both EventListeners.
     */
    private class ComponentListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // The callbacks, clearing the stored source and the return to the loudspeaker all need
            // eventListener to be set; muteAudio(false) runs in either case.
            if (playbackState == Player.STATE_ENDED) {
                if (eventListener != null) {
                    if (eventListener != null) {
                        eventListener.onStop();
                    }
                    if (eventListenerTwo != null) {
                        eventListenerTwo.onStop();
                    }
                    mediaSource = null;
                    Log.e("setMode", "start onPlayerStateChanged");

                    setModeForStop();
                }
                otherAudioManagement.muteAudio(false);
            } else if (playbackState == Player.STATE_READY) {
                if (eventListener != null) {
                    if (eventListener != null) {
                        eventListener.onDuration((int) player.getDuration());
                    }
                    if (eventListenerTwo != null) {
                        eventListenerTwo.onDuration((int) player.getDuration());
                    }
                }
            }
        }
    }

    /**
     * onStop marks a clip that was replaced, stopped, blocked or finished; onDuration gives its
     * length in milliseconds once the player is ready.
     */
    public interface EventListener {
        void onStop();

        void onDuration(int duration);
    }
}
