/*
 * Runs the screen for an outgoing Agora voice call, from dialing through the connected call, with
 * call state, the RTC engine and the invitation read from the shared ShengWangProxy singleton.
 * init picks the dialing or connected layout from the proxy's call state, starts the ringback and
 * animated dots when dialing, and registers this activity for invitation, RTC and timer callbacks.
 * Invitation results either switch to the connected layout or stop the ring and close the screen.
 * While connected, the proximity sensor and a wake lock blank the screen and force the earpiece.
 * Coin events from MessageEvent show or hide the top-up hint.
 */
package com.pelsalio.moyuapp.ui.voice;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.dialog.SuspendDialog;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.me.TopUpMoneyActivity;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.StatusBarUtils;
import com.pelsalio.moyuapp.utils.ToastUtil;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * 声网语音通话邀请界面
 */
public class InviteVoiceTelephony_swActivity extends BaseActivity implements SensorEventListener, RtmCallEventListener, Observer {

    /**
     * ButterKnife-bound views: rl_hint and its dot text are shown while dialing, and tv_time,
     * tv_jy (mute) and tv_mt (speaker) are shown once connected.
     */
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.rl_hint)
    RelativeLayout rl_hint;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_jy)
    TextView tv_jy;
    @BindView(R.id.tv_mt)
    TextView tv_mt;
    @BindView(R.id.tv_gd)
    TextView tv_gd;
    @BindView(R.id.iv_top)
    ImageView iv_top;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_chongzhi)
    TextView tv_chongzhi;
    /**
     * Top-up hint, shown or hidden by update() when a low-coin or payment-success event arrives.
     */
    @BindView(R.id.ll_chongzhi_hint)
    LinearLayout ll_chongzhi_hint;
    /**
     * Drives the dot animation while dialing; created once in init and cancelled in onDestroy.
     */
    private ValueAnimator valueAnimator;
    /**
     * Indexed by the animator value modulo 3, so values 0, 1, 2 and 3 show one, two, three and
     * then one dot again.
     */
    private String[] dotText = {" . ", " . . ", " . . ."};
    /**
     * Created with the activity, so posted runnables run on the UI thread even when engine or
     * invitation callbacks arrive on other threads.
     */
    private Handler mHandler = new Handler();
    /**
     * Ringback player, created lazily by initMp, reset by stopRing and released only in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor mSensor;
    /**
     * Proximity wake lock that turns the screen off while held; acquired and released only from
     * onSensorChanged during a connected call.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_voice;
    }

    /**
     * Builds the screen from the proxy's current state, so the same activity serves a fresh dial
     * and a reopened, already-connected call.
     */
    @SuppressLint({"WakelockTimeout", "InvalidWakeLockTag"})
    @Override
    protected void init() {
        StatusBarUtils.setWindowStatusFullWithWhiteFont(mContext);
        // Avatar is loaded only when a nickname exists; otherwise both keep their layout defaults.
        if (!TextUtils.isEmpty(ShengWangProxy.getInstance().getUser_nick())) {
            tv_username.setText(ShengWangProxy.getInstance().getUser_nick());
            ImageLoadeUtils.loadImage(mContext, ShengWangProxy.getInstance().getAvatar(), iv_top);
        }
        // 0：正在呼出
        if (ShengWangProxy.getInstance().getmCallState() == 0) {
            // The animator is built only once, so a repeated init reuses it instead of adding a
            // second update listener.
            if (valueAnimator == null) {
                // ofInt(0, 3) over 1000 ms with infinite repeat gives values 0 to 3 each second; 3
                // maps back to index 0.
                valueAnimator = ValueAnimator.ofInt(0, 3).setDuration(1000);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Guards against ticks arriving after the bound views are gone.
                        if (tv_hint != null) {
                            int value = (int) animation.getAnimatedValue();
                            tv_hint.setText(dotText[value % dotText.length]);
                        }
                    }
                });

            }
            valueAnimator.start();
            rl_hint.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.GONE);
            tv_jy.setVisibility(View.GONE);
            tv_mt.setVisibility(View.GONE);
            // Dialing state: start the ringback and route audio to the earpiece.
            onOutgoingCallRinging();
        } else {
            // Connected state: restore the button icons and enabled flags from the engine so they
            // match a call already in progress.
            rl_hint.setVisibility(View.GONE);
            tv_time.setVisibility(View.VISIBLE);
            tv_jy.setVisibility(View.VISIBLE);
            tv_mt.setVisibility(View.VISIBLE);
            Drawable drawable;
            if (ShengWangProxy.getInstance().getmRtcEngine().isSpeakerphoneEnabled()) {
                drawable = getResources().getDrawable(R.mipmap.t_mt_pass);/*选中后图片*/
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                // With wired or Bluetooth headset routing, mute and speaker are disabled; any
                // other non-speaker route leaves them enabled.
                if (ShengWangProxy.getInstance().getmRouting() == Constants.AUDIO_ROUTE_HEADSET || ShengWangProxy.getInstance().getmRouting() == Constants.AUDIO_ROUTE_HEADSETBLUETOOTH) {
                    tv_mt.setEnabled(false);
                    tv_jy.setEnabled(false);
                } else {
                    tv_mt.setEnabled(true);
                    tv_jy.setEnabled(true);
                }
                drawable = getResources().getDrawable(R.mipmap.t_mt_nomal);/*默认图片*/
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            tv_mt.setCompoundDrawables(null, drawable, null, null);//只放上面
            Drawable drawable1;
            // The mute icon shows the muted image when local audio is off, matching what the tv_jy
            // click toggles.
            if (!ShengWangProxy.getInstance().isOpenLocalAudio()) {
                drawable1 = getResources().getDrawable(R.mipmap.t_jy_pass);/*选中后图片*/
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            } else {
                drawable1 = getResources().getDrawable(R.mipmap.t_jy_nomal);/*默认图片*/
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            }
            tv_jy.setCompoundDrawables(null, drawable1, null, null);//只放上面
        }
        // Routes local invitation results (accepted, refused, canceled, failed) to the callbacks
        // below.
        ShengWangProxy.getInstance().setCallListener(this);
        ShengWangProxy.getInstance().setmIRtcEngineEventHandler(new IRtcEngineEventHandler() {
            @Override
            public void onWarning(int warn) {
            }

            @Override
            public void onUserOffline(final int uid, int reason) {
                //离线原因，0表示正常退出，1表示超时掉线
                if (reason == Constants.USER_OFFLINE_QUIT || reason == Constants.USER_OFFLINE_DROPPED) {
                    // finish is posted because engine callbacks are not guaranteed to run on the
                    // UI thread.
                    if (mHandler != null && mContext != null)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                }

            }

            @Override
            public void onAudioRouteChanged(final int routing) {
                super.onAudioRouteChanged(routing);
                Log.e("routing", "onAudioRouteChanged routing=" + routing);
                // Redraws the speaker icon from the reported route; this is how tv_mt reflects a
                // speakerphone toggle.
                if (mHandler != null && tv_mt != null)
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable;
                            // Speaker route: both buttons enabled and the speaker icon selected;
                            // headset routes disable both, other routes enable them with the
                            // default icon.
                            if (routing == Constants.AUDIO_ROUTE_SPEAKERPHONE) {
                                tv_mt.setEnabled(true);
                                tv_jy.setEnabled(true);
                                drawable = getResources().getDrawable(R.mipmap.t_mt_pass);/*选中后图片*/
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            } else {
                                if (routing == Constants.AUDIO_ROUTE_HEADSET || routing == Constants.AUDIO_ROUTE_HEADSETBLUETOOTH) {
                                    tv_mt.setEnabled(false);
                                    tv_jy.setEnabled(false);
                                } else {
                                    tv_mt.setEnabled(true);
                                    tv_jy.setEnabled(true);
                                }
                                drawable = getResources().getDrawable(R.mipmap.t_mt_nomal);/*默认图片*/
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            }
                            tv_mt.setCompoundDrawables(null, drawable, null, null);//只放上面
                        }
                    });
            }

        });

        // getDefaultSensor may return null on devices without a proximity sensor; onResume
        // registers only when it is non-null.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // PROXIMITY_SCREEN_OFF_WAKE_LOCK blanks the screen while held and the sensor reports near.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "myapp:mywakelocktag");

        // Elapsed call time from the proxy; empty strings are ignored so the label keeps its last
        // value.
        ShengWangProxy.getInstance().setmITelTimeCall(new ShengWangProxy.ITelTimeCall() {
            @Override
            public void getTime(String time) {
                if (tv_time != null && !TextUtils.isEmpty(time)) {
                    tv_time.setText(time);
                }
            }
        });

        // Receives coin and payment events in update(); removed again in onDestroy.
        MessageEvent.getInstance().addObserver(this);

    }


    /**
     * Fades from fully transparent to opaque over 400 ms and re-enables the view.
     */
    public void fadeIn(View view) {
        fadeIn(view, 0f, 1f, 400);
        view.setEnabled(true);
    }

    /**
     * 显示虚化效果
     */
    public void fadeIn(View v, float alphaC, float alphaE, long time) {
        // Returns early when already visible, so repeated low-coin events do not restart the
        // animation.
        if (v.getVisibility() == View.VISIBLE) {
            return;
        }
        v.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(alphaC, alphaE);
        fadeIn.setDuration(time);
        v.startAnimation(fadeIn);
    }

    /**
     * Mirror of fadeIn: skips views that are not visible, disables input, then hides the view.
     */
    public void fadeOut(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.setEnabled(false);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0f);
        fadeOut.setDuration(400);
        view.startAnimation(fadeOut);
        view.setVisibility(View.GONE);
    }

    /**
     * Before API 23 overlay permission is granted at install, so true is returned without
     * checking.
     */
    public boolean hasOverlayPermission(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(mContext);
        }
        return true;
    }

    /**
     * Dispatches the mute, speaker, hang-up, minimize and top-up buttons bound through
     * ButterKnife.
     */
    @OnClick({R.id.tv_gd, R.id.tv_jy, R.id.tv_mt, R.id.iv_suoxiao, R.id.tv_chongzhi})
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles local audio and swaps the icon to the new state; does nothing while the
            // engine is null.
            case R.id.tv_jy://静音
                if (ShengWangProxy.getInstance().getmRtcEngine() == null) {
                    return;
                }
                Drawable drawable1;
                if (ShengWangProxy.getInstance().isOpenLocalAudio()) {
                    drawable1 = getResources().getDrawable(R.mipmap.t_jy_pass);/*选中后图片*/
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    ShengWangProxy.getInstance().enableLocalAudio(false);
                } else {
                    drawable1 = getResources().getDrawable(R.mipmap.t_jy_nomal);/*默认图片*/
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    ShengWangProxy.getInstance().enableLocalAudio(true);
                }
                tv_jy.setCompoundDrawables(null, drawable1, null, null);//只放上面
                break;
            // Toggles the speakerphone only; the icon is left unchanged here and redrawn by the
            // route-change handler set in init.
            case R.id.tv_mt://免提设置
                if (ShengWangProxy.getInstance().getmRtcEngine() == null) {
                    return;
                }
                if (!ShengWangProxy.getInstance().getmRtcEngine().isSpeakerphoneEnabled())
                    ShengWangProxy.getInstance().getmRtcEngine().setEnableSpeakerphone(true);
                else
                    ShengWangProxy.getInstance().getmRtcEngine().setEnableSpeakerphone(false);
                break;
            // Both success and failure stop the ring and close the screen, so a failed hang-up
            // never leaves the user on this screen.
            case R.id.tv_gd://挂断
                ShengWangProxy.getInstance().hangupCall(new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        stopRing();
                        finish();
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        stopRing();
                        finish();
                    }
                });
                break;
            // Minimize into the floating call box when overlay permission exists; otherwise a
            // dialog offers the system permission page, and the result is handled in
            // onActivityResult.
            case R.id.iv_suoxiao:
                if (hasOverlayPermission(mContext)) {
                    stopRing();
                    CallFloatBoxView.showFloatBox();
                    finish();
                } else {
                    SuspendDialog suspendDialog = new SuspendDialog(mContext);
                    suspendDialog.setOnItemClickLis(new SuspendDialog.OnItemClickLis() {
                        @Override
                        public void onClickOk() {
                            Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent1, OVERLAY_PERMISSION_REQUEST);
                        }
                    });
                    suspendDialog.show();
                }
                break;
            case R.id.tv_chongzhi:
                Intent intent = new Intent(mContext, TopUpMoneyActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Stops only a playing player, then resets it to idle so the next setDataSource can succeed;
     * exceptions are logged and swallowed.
     */
    protected void stopRing() {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            if (mMediaPlayer != null)
                mMediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reading of exactly 0.0 is treated as covered: the screen is blanked and the speaker forced
     * off, and uncovering reverses it. Both paths act only in call state 1, and the isHeld checks
     * keep acquire and release paired.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // 通话状态 1：已接通
        if (values[0] == 0.0) {
            if (!mWakeLock.isHeld() && ShengWangProxy.getInstance().getmCallState() == 1) {// 黑屏
                setAudioMode(3);
                mWakeLock.acquire();
            }
        } else {
            if (mWakeLock.isHeld() && ShengWangProxy.getInstance().getmCallState() == 1) {// 亮屏
                setAudioMode(0);
                mWakeLock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Mode 0 redraws the speaker icon from the engine state, mode 3 turns the speakerphone off,
     * and any other value does nothing.
     */
    public void setAudioMode(int mode) {
        if (ShengWangProxy.getInstance().getmRtcEngine() == null) {
            return;
        }
        switch (mode) {
            case 0://标记变化为正常状态
                Drawable drawable;
                if (ShengWangProxy.getInstance().getmRtcEngine() != null && ShengWangProxy.getInstance().getmRtcEngine().isSpeakerphoneEnabled()) {
                    drawable = getResources().getDrawable(R.mipmap.t_mt_pass);/*选中后图片*/
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                } else {
                    drawable = getResources().getDrawable(R.mipmap.t_mt_nomal);/*默认图片*/
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                tv_mt.setCompoundDrawables(null, drawable, null, null);//只放上面
                break;
            case 3://关闭免提的时候
                ShengWangProxy.getInstance().getmRtcEngine().setEnableSpeakerphone(false);
                break;

        }
    }

    /**
     * Creates the player once; its prepared listener loops and starts playback, so prepareAsync in
     * onOutgoingCallRinging is what starts the ring.
     */
    private void initMp() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        if (mp != null) {
                            mp.setLooping(true);
                            mp.start();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * True only when Bluetooth is on and an A2DP device is connected.
     */
    public boolean hasBluetoothA2dpConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter.isEnabled()
                && (mBluetoothAdapter
                .getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED);
    }


    /**
     * Order matters: the data source and audio attributes must be set before prepareAsync, and the
     * descriptor can be closed once setDataSource has read it. The ring then plays as voice
     * communication on the earpiece, or over Bluetooth SCO when an A2DP device is connected, with
     * the call stream volume set to index 5. Errors are logged or silently dropped.
     */
    public void onOutgoingCallRinging() {
        try {
            initMp();
            AssetFileDescriptor afd;
            afd = getResources().openRawResourceFd(R.raw.voip_outgoing_ring);

            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .build();
                mMediaPlayer.setAudioAttributes(audioAttributes);
            } else {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            mMediaPlayer.prepareAsync();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
                if (hasBluetoothA2dpConnected()) {
                    audioManager.startBluetoothSco();
                    audioManager.setBluetoothScoOn(true);
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        5, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }


    /**
     * Incoming (remote) invitation callbacks are left empty; this screen reacts only to its own
     * outgoing invitation.
     */
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {

    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {

    }

    /**
     * Only the connected layout and ring change here; the call state and timer come from the
     * proxy.
     */
    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        if (rl_hint != null) {
            // Invitation callbacks may arrive off the main thread, so the view switch to the
            // connected layout and stopRing are posted.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    rl_hint.setVisibility(View.GONE);
                    tv_time.setVisibility(View.VISIBLE);
                    tv_jy.setVisibility(View.VISIBLE);
                    tv_mt.setVisibility(View.VISIBLE);
                    stopRing();
                }
            });
        }
    }


    /**
     * The peer refused: stop the ring and close the screen.
     */
    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        stopRing();
        if (mHandler != null && mContext != null) {
            finish();
        }
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        stopRing();
        if (mHandler != null && mContext != null) {
            finish();
        }
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        stopRing();
        if (mHandler != null && mContext != null) {
            finish();

        }
    }

    /**
     * Request code that matches the overlay-permission settings result in onActivityResult.
     */
    private final int OVERLAY_PERMISSION_REQUEST = 321;

    /**
     * On return from the overlay settings the permission is checked again; if granted, the screen
     * minimizes the same way as the iv_suoxiao click, otherwise it shows a failure toast and
     * stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {
            //检测是否已获得悬浮窗权限，有则显示悬浮窗
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                ToastUtil.showToast("悬浮窗打开失败");
            } else {
                stopRing();
                CallFloatBoxView.showFloatBox();
                finish();
            }

        }
    }


    /**
     * The sensor is registered on each resume, and the screen closes when the proxy no longer
     * holds a local invitation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSensor != null && sensorManager != null) {
            sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (ShengWangProxy.getInstance().getmLocalInvitation() == null) {
            finish();
        }
    }

    /**
     * stopRing runs before release so the player is stopped and reset first; nulling it lets later
     * stopRing calls skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRing();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        MessageEvent.getInstance().deleteObserver(this);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
        mWakeLock = null;
    }

    /**
     * Back is ignored; the screen is left only by hanging up, minimizing or an invitation or
     * offline callback.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Low-coin events fade the top-up hint in and payment success fades it out; any other argument
     * is ignored.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (arg != null && arg instanceof EventBean) {
            EventBean eventBean = (EventBean) arg;
            if (eventBean.isMsg_lack_coin()) {
                fadeIn(ll_chongzhi_hint);
            } else {
                if (eventBean.isPay_success()) {
                    fadeOut(ll_chongzhi_hint);
                }
            }

        }
    }
}
