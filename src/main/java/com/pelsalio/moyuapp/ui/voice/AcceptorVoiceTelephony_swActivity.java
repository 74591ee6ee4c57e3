/*
 * Runs the incoming voice-call screen on top of the ShengWangProxy singleton, which holds the call
 * state, the RTC engine, the audio route and the call timer. init registers this activity as the
 * RTM call listener and installs an RTC event handler and a timer callback. showState then
 * switches the layout between ringing (answer and decline) and connected (timer, mute, speaker,
 * hang up, minimise). Button taps call into the proxy, and the layout follows the proxy's
 * callbacks. The screen closes when the peer goes offline, the invitation is refused, cancelled or
 * fails, the call is hung up, or no pending invitation exists on resume.
 */
package com.pelsalio.moyuapp.ui.voice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.dialog.SuspendDialog;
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

/**
 * 声网语音通话来电界面：接听或拒绝，接通后与呼出界面相同（时长、静音、免提、挂断、最小化）
 */
public class AcceptorVoiceTelephony_swActivity extends BaseActivity implements View.OnClickListener, RtmCallEventListener {

    /**
     * Request code for the overlay settings screen, matched in onActivityResult.
     */
    private static final int OVERLAY_PERMISSION_REQUEST = 321;

    private TextView tv_hint;
    private TextView tv_time;
    private TextView tv_jy;
    private TextView tv_mt;
    private TextView tv_gd;
    private TextView tv_js;
    private TextView tv_jj;
    private View ll_answer;
    private View iv_suoxiao;
    /**
     * Created with the activity on the main thread, so engine callbacks posted to it touch the
     * views on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acceptor_voice;
    }

    @Override
    protected void init() {
        StatusBarUtils.setWindowStatusFullWithWhiteFont(mContext);
        TextView tv_username = findViewById(R.id.tv_username);
        ImageView iv_top = findViewById(R.id.iv_top);
        tv_hint = findViewById(R.id.tv_hint);
        tv_time = findViewById(R.id.tv_time);
        tv_jy = findViewById(R.id.tv_jy);
        tv_mt = findViewById(R.id.tv_mt);
        tv_gd = findViewById(R.id.tv_gd);
        tv_js = findViewById(R.id.tv_js);
        tv_jj = findViewById(R.id.tv_jj);
        ll_answer = findViewById(R.id.ll_answer);
        iv_suoxiao = findViewById(R.id.iv_suoxiao);
        tv_jy.setOnClickListener(this);
        tv_mt.setOnClickListener(this);
        tv_gd.setOnClickListener(this);
        tv_js.setOnClickListener(this);
        tv_jj.setOnClickListener(this);
        iv_suoxiao.setOnClickListener(this);

        // The name and avatar are shown only when the proxy has a nickname; otherwise the layout's
        // defaults stay.
        if (!TextUtils.isEmpty(ShengWangProxy.getInstance().getUser_nick())) {
            tv_username.setText(ShengWangProxy.getInstance().getUser_nick());
            ImageLoadeUtils.loadImage(mContext, ShengWangProxy.getInstance().getAvatar(), iv_top);
        }
        showState();

        // This activity becomes the proxy's RTM call listener, so the invitation events below
        // drive the layout.
        ShengWangProxy.getInstance().setCallListener(this);
        ShengWangProxy.getInstance().setmIRtcEngineEventHandler(new IRtcEngineEventHandler() {
            @Override
            public void onUserOffline(int uid, int reason) {
                // Engine callbacks are posted to mHandler before they touch the activity; a peer
                // going offline closes the screen.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onAudioRouteChanged(int routing) {
                // A route change only refreshes the speaker and mute buttons.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSpeaker();
                    }
                });
            }
        });
        ShengWangProxy.getInstance().setmITelTimeCall(new ShengWangProxy.ITelTimeCall() {
            @Override
            public void getTime(String time) {
                // Empty time strings are skipped, so the last shown time stays.
                if (tv_time != null && !TextUtils.isEmpty(time)) {
                    tv_time.setText(time);
                }
            }
        });
    }

    /** 0：来电中，显示接听/拒绝；1：已接通 */
    private void showState() {
        // Any call state other than 1 counts as ringing.
        boolean connected = ShengWangProxy.getInstance().getmCallState() == 1;
        ll_answer.setVisibility(connected ? View.GONE : View.VISIBLE);
        tv_hint.setVisibility(connected ? View.GONE : View.VISIBLE);
        tv_gd.setVisibility(connected ? View.VISIBLE : View.GONE);
        tv_time.setVisibility(connected ? View.VISIBLE : View.GONE);
        tv_jy.setVisibility(connected ? View.VISIBLE : View.GONE);
        tv_mt.setVisibility(connected ? View.VISIBLE : View.GONE);
        iv_suoxiao.setVisibility(connected ? View.VISIBLE : View.GONE);
        // The speaker and mute icons only need refreshing once the call is connected; while
        // ringing, their buttons are hidden.
        if (connected) {
            showSpeaker();
            showMute();
        }
    }

    private void showSpeaker() {
        // There is nothing to show before the engine exists or the views are bound.
        if (ShengWangProxy.getInstance().getmRtcEngine() == null || tv_mt == null) {
            return;
        }
        int routing = ShengWangProxy.getInstance().getmRouting();
        // Wired and Bluetooth headsets count as headset routes. With a headset and the speaker
        // off, both mute and speaker are disabled; with the speaker on, or with no headset, both
        // stay enabled.
        boolean headset = routing == Constants.AUDIO_ROUTE_HEADSET || routing == Constants.AUDIO_ROUTE_HEADSETBLUETOOTH;
        boolean speaker = ShengWangProxy.getInstance().getmRtcEngine().isSpeakerphoneEnabled();
        tv_mt.setEnabled(speaker || !headset);
        tv_jy.setEnabled(speaker || !headset);
        // The pass icon marks the speaker as on.
        setTop(tv_mt, speaker ? R.mipmap.t_mt_pass : R.mipmap.t_mt_nomal);
    }

    private void showMute() {
        // The nomal icon shows while local audio is open, and the pass icon while it is muted.
        setTop(tv_jy, ShengWangProxy.getInstance().isOpenLocalAudio() ? R.mipmap.t_jy_nomal : R.mipmap.t_jy_pass);
    }

    private void setTop(TextView view, int res) {
        Drawable drawable = getResources().getDrawable(res);
        // setCompoundDrawables needs bounds set on the drawable, so it is given its own minimum
        // size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_js://接听
                // Disabled at once so a second tap cannot send a second accept; success does
                // nothing here because the switch to the connected layout comes through
                // onRemoteInvitationAccepted.
                tv_js.setEnabled(false);
                ShengWangProxy.getInstance().acceptCall(new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        ToastUtil.showToast("接听失败");
                        finish();
                    }
                });
                break;
            // Decline while ringing and hang up once connected share one path, and the screen
            // closes whether the hang-up succeeds or fails.
            case R.id.tv_jj://拒绝
            case R.id.tv_gd://挂断
                ShengWangProxy.getInstance().hangupCall(new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        finish();
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        finish();
                    }
                });
                break;
            case R.id.tv_jy://静音
                ShengWangProxy.getInstance().enableLocalAudio(!ShengWangProxy.getInstance().isOpenLocalAudio());
                // The mute icon is refreshed straight away from the proxy's new audio state.
                showMute();
                break;
            case R.id.tv_mt://免提
                if (ShengWangProxy.getInstance().getmRtcEngine() != null) {
                    // No icon change here; the speaker icon follows through onAudioRouteChanged
                    // and showSpeaker.
                    ShengWangProxy.getInstance().getmRtcEngine().setEnableSpeakerphone(
                            !ShengWangProxy.getInstance().getmRtcEngine().isSpeakerphoneEnabled());
                }
                break;
            case R.id.iv_suoxiao://最小化
                // Below API level M no overlay permission is checked. From M on, the floating box
                // is shown only with the permission; without it, the dialog sends the user to the
                // system page for this package.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mContext)) {
                    CallFloatBoxView.showFloatBox();
                    finish();
                } else {
                    SuspendDialog suspendDialog = new SuspendDialog(mContext);
                    suspendDialog.setOnItemClickLis(new SuspendDialog.OnItemClickLis() {
                        @Override
                        public void onClickOk() {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
                        }
                    });
                    suspendDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {
            // The permission is checked again rather than relying on resultCode, since the user
            // may come back without granting it; in that case the screen stays open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                ToastUtil.showToast("悬浮窗打开失败");
            } else {
                CallFloatBoxView.showFloatBox();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 来电已结束（取消、挂断）时直接关闭
        if (ShengWangProxy.getInstance().getmRemoteInvitation() == null) {
            finish();
        }
    }

    /**
     * 返回键无效，只能接听、拒绝、挂断或最小化
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        // showState reads the call state from the proxy again to swap to the connected layout.
        showState();
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        // Refusal, cancellation and failure of the incoming invitation all close the screen.
        finish();
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        finish();
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        finish();
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
    }

    /**
     * Events about calls placed from this device are not handled on the incoming screen.
     */
    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
    }
}
