/*
 * Runs voice calls over Agora: the RTM call manager carries the invitations and the RTC engine
 * carries the audio. An outgoing call starts in launchCallOut with sendLocalInvitation; an
 * incoming one arrives in onRemoteInvitationReceived, which stores it and opens the callee screen.
 * When either invitation is accepted, connected joins the RTC channel named by the invitation and
 * starts a one-second timer that feeds mITelTimeCall. Refusal, cancellation, failure, hang-up and
 * the peer leaving all go through reset, which leaves the channel and clears the per-call fields.
 * Each RTM event is checked against the stored invitation and then forwarded to the single screen
 * listener mCallListener. initShengWang must run first; until it does, launchCallOut and
 * acceptCall return at once.
 */
package com.pelsalio.moyuapp.ui.voice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelsalio.moyuapp.MyApplication;
import com.pelsalio.moyuapp.db.DbManager;
import com.pelsalio.moyuapp.db.bean.ConversationBean;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.utils.Shareds;

import org.json.JSONException;
import org.json.JSONObject;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;

/**
 * 声网（Agora）代理：语音通话的 RTC 引擎与 RTM 信令客户端，全局一个。
 * 呼出用 LocalInvitation，呼入用 RemoteInvitation；通话中两者之一一直保留到通话结束。
 * 通话状态 mCallState：0 未接通（空闲或正在呼出/来电），1 已接通。
 */
public class ShengWangProxy {
    private static final String TAG = "ShengWangProxy";
    private static final String APP_ID = "YOUR_AGORA_APP_ID";

    /**
     * Created lazily by the synchronized getInstance and never replaced afterwards.
     */
    private static ShengWangProxy mInstance;

    private RtcEngine mRtcEngine;
    private RtmClient mRtmClient;
    private RtmCallManager mRtmCallManager;
    /** 已登录 RTM 的账号（即自己的 im_account），未登录为 null。 */
    private String mRtmUser;

    private LocalInvitation mLocalInvitation;
    private RemoteInvitation mRemoteInvitation;
    /**
     * True from sending or receiving an invitation until reset. An incoming invitation that
     * arrives while it is true is refused as busy, and endCall does nothing while it is false.
     */
    private boolean isCallIng;
    private int mCallState;
    /**
     * The last audio route reported by the engine; it stays -1 until the first
     * onAudioRouteChanged.
     */
    private int mRouting = -1;
    /**
     * Mirrors the last enableLocalAudio call so that screens can show the mute state; reset sets
     * it back to true together with the engine.
     */
    private boolean openLocalAudio = true;
    /**
     * The peer's display name and avatar come from the local conversation record when calling out
     * and from the invitation's JSON when being called; they are null or empty when unknown.
     */
    private String user_nick;
    private String avatar;
    /**
     * The time in milliseconds when the call connected; the timer subtracts it from the current
     * time to get the elapsed time.
     */
    private long mStartTime;

    /**
     * The current call screen; it receives each RTM call event after this class has updated its
     * own state.
     */
    private RtmCallEventListener mCallListener;
    private IRtcEngineEventHandler mIRtcEngineEventHandler;
    private ITelTimeCall mITelTimeCall;

    /**
     * A main-thread handler: the timer runs on it, and engine callbacks post their state changes
     * to it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the elapsed call time as mm:ss once per second, on the main thread, while the call
     * is connected.
     */
    public interface ITelTimeCall {
        void getTime(String time);
    }

    public static synchronized ShengWangProxy getInstance() {
        if (mInstance == null) {
            mInstance = new ShengWangProxy();
        }
        return mInstance;
    }

    /**
     * 应用启动时创建 RTC 引擎和 RTM 客户端；已登录的用户在界面显示时登录 RTM。
     */
    public void initShengWang() {
        // Re-initialising logs the old client out and drops any call first, so no earlier session
        // or channel carries over.
        if (mRtmClient != null) {
            mRtmClient.logout(null);
        }
        mRtmUser = null;
        reset();
        mRtcEngine = RtcEngine.create(MyApplication.getInstance(), APP_ID, mRtcHandler);
        mRtmClient = RtmClient.createInstance(MyApplication.getInstance(), APP_ID, new RtmClientListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                Log.e("info", "rtm state=" + state + " reason=" + reason);
            }
        });
        mRtmCallManager = mRtmClient.getRtmCallManager();
        mRtmCallManager.setEventListener(mRtmCallEventListener);
        // Every resumed activity re-checks the login, so signing in or out in the app is picked up
        // the next time a screen appears.
        MyApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                loginRtm();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 以本地保存的用户（im_account + im_token）登录 RTM；换了用户先登出，退出登录后登出。
     */
    private void loginRtm() {
        if (mRtmClient == null) {
            return;
        }
        // A stored token and stored user info together count as logged in; if either is missing
        // the account is null, which means log out.
        LoginBean.UserInfoBean me = Shareds.getInstance().getMyInfo();
        String account = TextUtils.isEmpty(Shareds.getInstance().getToken()) || me == null ? null : me.getIm_account();
        // TextUtils.equals treats two nulls as equal, so a logged-out app with no RTM session
        // returns here, as does an account that is already logged in.
        if (TextUtils.equals(account, mRtmUser)) {
            return;
        }
        if (mRtmUser != null) {
            mRtmClient.logout(null);
        }
        // The account is recorded before the login completes, so another resume during the attempt
        // does not start a second login; a failed login clears it, so the next resume retries.
        mRtmUser = account;
        if (account != null) {
            mRtmClient.login(Shareds.getInstance().getIm_Token(), account, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.e(TAG, "rtm login failed: " + errorInfo);
                    mRtmUser = null;
                }
            });
        }
    }

    /**
     * 呼叫对方并打开呼叫界面
     */
    public void launchCallOut(String imAccount) {
        launchCallOut(false, imAccount);
    }

    /**
     * 呼叫对方；matching 为 true 时（一键匹配）不打开呼叫界面，接通后由匹配界面打开
     */
    public void launchCallOut(boolean matching, String imAccount) {
        if (mRtmCallManager == null) {
            return;
        }
        // Makes sure RTM is logged in as the current user; the login itself completes
        // asynchronously.
        loginRtm();
        // 上一个还未接通的邀请先取消
        if (mLocalInvitation != null && mCallState == 0) {
            mRtmCallManager.cancelLocalInvitation(mLocalInvitation, null);
        }
        // reset clears mLocalInvitation and the call flags, so it must run before the new
        // invitation is stored.
        reset();
        user_nick = null;
        avatar = null;
        // The peer's name and avatar for the caller screen come from the local conversation
        // record; without a record both stay null.
        ConversationBean peer = DbManager.getInstance().getConversationDataDao().queryOne(imAccount);
        if (peer != null) {
            user_nick = peer.getNick_name();
            avatar = peer.getAvatar();
        }
        LocalInvitation invitation = mRtmCallManager.createLocalInvitation(imAccount);
        // The channel name is the own account, the peer account and the current milliseconds
        // joined by underscores, so two calls between the same pair get different channels; both
        // sides later join this name through getChannelId.
        invitation.setChannelId(mRtmUser + "_" + imAccount + "_" + System.currentTimeMillis());
        LoginBean.UserInfoBean me = Shareds.getInstance().getMyInfo();
        if (me != null) {
            // The callee reads nick_name and avatar from this JSON in onRemoteInvitationReceived;
            // without user info the invitation carries no content.
            try {
                JSONObject content = new JSONObject();
                content.put("user_id", me.getUser_id());
                content.put("nick_name", me.getNick_name());
                content.put("avatar", me.getAvatar());
                invitation.setContent(content.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The invitation is stored and flagged before sending, so the accepted, refused or failed
        // events find it as the current one.
        mLocalInvitation = invitation;
        isCallIng = true;
        // Kept for the failure callback, which must compare against the invitation that was sent
        // even if a newer call has replaced mLocalInvitation by then.
        final LocalInvitation sent = invitation;
        mRtmCallManager.sendLocalInvitation(invitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
            }

            // A send failure goes through the same listener path as RTM failures, with error code
            // 4, so the state is reset and the screen is told in one place.
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // 没登录 RTM 或连不上：当作呼叫失败
                mRtmCallEventListener.onLocalInvitationFailure(sent, 4);
            }
        });
        // In matching mode no screen opens here; the caller screen is left to the matching flow.
        if (!matching) {
            Intent intent = new Intent(MyApplication.getInstance(), InviteVoiceTelephony_swActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * 接听来电
     */
    public void acceptCall(ResultCallback<Void> callback) {
        // Without a stored incoming invitation this does nothing and never calls callback; the
        // connection itself happens in onRemoteInvitationAccepted.
        if (mRemoteInvitation == null || mRtmCallManager == null) {
            return;
        }
        mRtmCallManager.acceptRemoteInvitation(mRemoteInvitation, callback);
    }

    /**
     * 挂断：接通前取消（呼出）或拒绝（来电），接通后离开频道
     */
    public void hangupCall(final ResultCallback<Void> callback) {
        // Once connected there is no invitation left to cancel, so the call is ended locally and
        // the callback is told of success on the main thread.
        if (mCallState == 1) {
            endCall();
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(null);
                    }
                });
            }
            return;
        }
        // Before connecting, an outgoing call is cancelled and an incoming one refused, with the
        // callback passed on to RTM; if there is neither, the callback gets error -3.
        if (mLocalInvitation != null && mRtmCallManager != null) {
            mRtmCallManager.cancelLocalInvitation(mLocalInvitation, callback);
        } else if (mRemoteInvitation != null && mRtmCallManager != null) {
            mRtmCallManager.refuseRemoteInvitation(mRemoteInvitation, callback);
        } else if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(new ErrorInfo(-3, "no call"));
                }
            });
        }
        // The state is reset right away; if RTM later reports the cancelled or refused invitation,
        // it no longer matches the cleared field, so only the screen hears of it.
        reset();
    }

    /**
     * 服务器结束通话（主叫方）
     */
    public void leaveChannelZD() {
        // Both server-side endings do the same thing here, whichever side of the call this device
        // was on.
        endCall();
    }

    /**
     * 服务器结束通话（被叫方）
     */
    public void leaveChannelBD() {
        endCall();
    }

    /**
     * 离开频道，结束通话并关闭通话界面（或悬浮框）
     */
    private void endCall() {
        // Does nothing when there is no call, so repeated end requests are ignored.
        if (!isCallIng) {
            return;
        }
        // The listener is read once; only one that is an Activity is finished, after the state has
        // been reset.
        RtmCallEventListener screen = mCallListener;
        // An unconnected call still has a pending invitation, and the peer learns of the ending
        // when it is cancelled or refused.
        if (mCallState == 0) {
            if (mLocalInvitation != null && mRtmCallManager != null) {
                mRtmCallManager.cancelLocalInvitation(mLocalInvitation, null);
            } else if (mRemoteInvitation != null && mRtmCallManager != null) {
                mRtmCallManager.refuseRemoteInvitation(mRemoteInvitation, null);
            }
        }
        reset();
        if (screen instanceof Activity) {
            ((Activity) screen).finish();
        }
    }

    /** 回到空闲：离开频道，清掉邀请、计时和悬浮框 */
    private void reset() {
        // Leaving the channel and restoring speaker off and microphone on means the next call
        // starts from the default audio settings.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            mRtcEngine.setEnableSpeakerphone(false);
            mRtcEngine.enableLocalAudio(true);
        }
        // Stops the timer; with mCallState back at 0, the task would also stop at its next tick.
        mHandler.removeCallbacks(mTimeTask);
        mLocalInvitation = null;
        mRemoteInvitation = null;
        isCallIng = false;
        mCallState = 0;
        openLocalAudio = true;
        mStartTime = 0;
        // Also removes the float box, so every way of ending a call takes it off screen.
        CallFloatBoxView.hideFloatBox();
    }

    /** 接通：先置状态 1，再进频道、开始计时 */
    private void connected(String channelId) {
        // The state goes to 1 first because mTimeTask stops as soon as it sees any other state.
        mCallState = 1;
        if (mRtcEngine != null) {
            // The token and info are null and the uid is 0, which lets the engine assign the uid.
            mRtcEngine.joinChannel(null, channelId, null, 0);
        }
        mStartTime = System.currentTimeMillis();
        // Removing the task before posting it keeps a single ticking loop if connected runs twice.
        mHandler.removeCallbacks(mTimeTask);
        mHandler.post(mTimeTask);
    }

    private final Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself every second while connected. For example, 125 seconds after
            // connecting it reports "02:05"; minutes are not wrapped into hours, so 3725 seconds
            // gives "62:05".
            if (mCallState != 1) {
                return;
            }
            long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
            String time = String.format("%02d:%02d", seconds / 60, seconds % 60);
            if (mITelTimeCall != null) {
                mITelTimeCall.getTime(time);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Registered with the RTM call manager. Each handler compares the event's invitation by
     * identity with the stored one, so events for an invitation that was already replaced or reset
     * leave the current call alone.
     */
    private final RtmCallEventListener mRtmCallEventListener = new RtmCallEventListener() {
        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
            // Only delivery of the current invitation is forwarded to the screen.
            if (localInvitation == mLocalInvitation && mCallListener != null) {
                mCallListener.onLocalInvitationReceivedByPeer(localInvitation);
            }
        }

        @Override
        public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
            // An accept for an earlier invitation is dropped entirely, so only the current call
            // joins a channel.
            if (localInvitation != mLocalInvitation) {
                return;
            }
            connected(localInvitation.getChannelId());
            if (mCallListener != null) {
                mCallListener.onLocalInvitationAccepted(localInvitation, response);
            }
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
            // Ending events reset only the current call but are always forwarded, so the screen
            // can close itself.
            if (localInvitation == mLocalInvitation) {
                reset();
            }
            if (mCallListener != null) {
                mCallListener.onLocalInvitationRefused(localInvitation, response);
            }
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
            if (localInvitation == mLocalInvitation) {
                reset();
            }
            if (mCallListener != null) {
                mCallListener.onLocalInvitationCanceled(localInvitation);
            }
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
            if (localInvitation == mLocalInvitation) {
                reset();
            }
            if (mCallListener != null) {
                mCallListener.onLocalInvitationFailure(localInvitation, errorCode);
            }
        }

        @Override
        public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
            // 通话中再来电，直接拒绝
            if (isCallIng) {
                // The caller gets "busy" as the refusal response, and the state of the current
                // call is untouched.
                remoteInvitation.setResponse("busy");
                mRtmCallManager.refuseRemoteInvitation(remoteInvitation, null);
                return;
            }
            // Leftovers are cleared before the new invitation is stored, since a later reset would
            // erase it.
            reset();
            mRemoteInvitation = remoteInvitation;
            isCallIng = true;
            user_nick = null;
            avatar = null;
            try {
                // The content may be absent or may not be JSON; both cases are caught and leave
                // the name and avatar null, while a missing key gives "" from optString.
                JSONObject content = new JSONObject(remoteInvitation.getContent());
                user_nick = content.optString("nick_name");
                avatar = content.optString("avatar");
            } catch (JSONException | NullPointerException e) {
                Log.e(TAG, "invitation without caller info: " + remoteInvitation.getContent());
            }
            // The callee screen is started from the application context, hence NEW_TASK; the
            // listener notified below is whatever screen was registered at this moment.
            Intent intent = new Intent(MyApplication.getInstance(), AcceptorVoiceTelephony_swActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
            if (mCallListener != null) {
                mCallListener.onRemoteInvitationReceived(remoteInvitation);
            }
        }

        @Override
        public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
            if (remoteInvitation != mRemoteInvitation) {
                return;
            }
            // Connects using the channel name the caller chose when sending the invitation.
            connected(remoteInvitation.getChannelId());
            if (mCallListener != null) {
                mCallListener.onRemoteInvitationAccepted(remoteInvitation);
            }
        }

        @Override
        public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
            if (remoteInvitation == mRemoteInvitation) {
                reset();
            }
            if (mCallListener != null) {
                mCallListener.onRemoteInvitationRefused(remoteInvitation);
            }
        }

        @Override
        public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
            if (remoteInvitation == mRemoteInvitation) {
                reset();
            }
            if (mCallListener != null) {
                mCallListener.onRemoteInvitationCanceled(remoteInvitation);
            }
        }

        @Override
        public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
            if (remoteInvitation == mRemoteInvitation) {
                reset();
            }
            if (mCallListener != null) {
                mCallListener.onRemoteInvitationFailure(remoteInvitation, errorCode);
            }
        }
    };

    /** 引擎事件在引擎线程上到达：自己先处理，再转给界面 */
    private final IRtcEngineEventHandler mRtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onWarning(int warn) {
            // The handler is read into a local once, so a screen clearing it between the check and
            // the call cannot lead to a call on null.
            IRtcEngineEventHandler handler = mIRtcEngineEventHandler;
            if (handler != null) {
                handler.onWarning(warn);
            }
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            // 对方离开频道：通话结束
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The state change runs on the main thread with the rest of the call state.
                    // Only a connected call ends here, so a peer leaving before the call connects
                    // changes nothing.
                    if (mCallState == 1) {
                        reset();
                    }
                }
            });
            IRtcEngineEventHandler handler = mIRtcEngineEventHandler;
            if (handler != null) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            // Stored for getmRouting so that a screen opened later can show the current route.
            mRouting = routing;
            IRtcEngineEventHandler handler = mIRtcEngineEventHandler;
            if (handler != null) {
                handler.onAudioRouteChanged(routing);
            }
        }
    };

    public boolean isCallIng() {
        return isCallIng;
    }

    public int getmCallState() {
        return mCallState;
    }

    public RtcEngine getmRtcEngine() {
        return mRtcEngine;
    }

    public int getmRouting() {
        return mRouting;
    }

    public boolean isOpenLocalAudio() {
        return openLocalAudio;
    }

    public void enableLocalAudio(boolean enabled) {
        // The flag is saved even while there is no engine, so isOpenLocalAudio reflects the
        // request.
        openLocalAudio = enabled;
        if (mRtcEngine != null) {
            mRtcEngine.enableLocalAudio(enabled);
        }
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public LocalInvitation getmLocalInvitation() {
        return mLocalInvitation;
    }

    public RemoteInvitation getmRemoteInvitation() {
        return mRemoteInvitation;
    }

    /**
     * One screen at a time: setting a new listener replaces the old one, and the stored listener
     * is the one endCall may finish.
     */
    public void setCallListener(RtmCallEventListener listener) {
        mCallListener = listener;
    }

    public void setmIRtcEngineEventHandler(IRtcEngineEventHandler handler) {
        mIRtcEngineEventHandler = handler;
    }

    /**
     * CallFloatBoxView sets itself here, and the ticks go to whichever callback was set last.
     */
    public void setmITelTimeCall(ITelTimeCall iTelTimeCall) {
        mITelTimeCall = iTelTimeCall;
    }
}
