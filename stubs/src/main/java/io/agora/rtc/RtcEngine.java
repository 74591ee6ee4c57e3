// Stand-in for the Agora RTC SDK: the voice engine as a plain audio device (no audio); channel membership goes through the relay, events come on a worker thread.
package io.agora.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import io.rong.imlib.RelayTransport;

import java.io.IOException;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One engine per process. joinChannel registers this uid with the relay's channel and then
 * checks the member list every MEMBERS_MS: vanished uids give onUserOffline. Speaker changes
 * give onAudioRouteChanged while in a channel. Methods return 0, or a negative value when refused.
 */
public class RtcEngine {
    private static final String TAG = "RtcEngine";
    private static final long MEMBERS_MS = 1000;
    private static RtcEngine sInstance;

    private final Context context;
    private final IRtcEngineEventHandler handler;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private String channel;
    private int uid;
    private ScheduledFuture<?> membersTask;
    private final Set<Integer> members = new HashSet<>();
    private volatile boolean speakerOn;

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sInstance == null) {
            sInstance = new RtcEngine(context, handler);
        }
        return sInstance;
    }

    /** uid 0: the engine picks one. Returns -17 while already in a channel. */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channel != null) {
            return -17;
        }
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        final String ch = channelName;
        // The uid is picked locally, from 1 to Integer.MAX_VALUE - 1, and no callback tells the
        // caller which uid it was; the real SDK reports the assigned uid in onJoinChannelSuccess.
        final int me = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        channel = ch;
        this.uid = me;
        worker.execute(() -> {
            JSONObject answer;
            try {
                answer = RelayTransport.rtcJoin(ch, me);
            } catch (IOException e) {
                Log.d(TAG, "join " + ch + " failed: " + e);
                synchronized (this) {
                    if (ch.equals(channel)) {
                        channel = null;
                    }
                }
                return;
            }
            handler.onAudioRouteChanged(route());
            members.clear();
            members.add(me);
            update(answer, ch, me);
            synchronized (this) {
                if (ch.equals(channel)) {
                    membersTask = worker.scheduleWithFixedDelay(() -> {
                        try {
                            update(RelayTransport.rtcMembers(ch, me), ch, me);
                        } catch (IOException e) {
                            Log.d(TAG, "members of " + ch + ": " + e);
                        }
                    }, MEMBERS_MS, MEMBERS_MS, TimeUnit.MILLISECONDS);
                }
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final String ch = channel;
        final int me = uid;
        channel = null;
        if (membersTask != null) {
            membersTask.cancel(false);
            membersTask = null;
        }
        worker.execute(() -> {
            try {
                RelayTransport.rtcLeave(ch, me);
            } catch (IOException e) {
                Log.d(TAG, "leave " + ch + ": " + e);
            }
            members.clear();
        });
        return 0;
    }

    /**
     * This does nothing and returns 0, while in the real SDK false stops microphone capture; this
     * engine captures no audio either way.
     */
    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerOn = enabled;
        if (channel != null) {
            worker.execute(() -> handler.onAudioRouteChanged(route()));
        }
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerOn;
    }

    /** Diffs the relay's member list against the known one (worker thread). */
    private void update(JSONObject answer, String ch, int me) {
        JSONArray list = answer.optJSONArray("members");
        synchronized (this) {
            if (list == null || !ch.equals(channel) || uid != me) {
                return;
            }
        }
        Set<Integer> now = new HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            now.add(list.optInt(i));
        }
        Set<Integer> dropped = new HashSet<>();
        JSONArray droppedList = answer.optJSONArray("dropped");
        for (int i = 0; droppedList != null && i < droppedList.length(); i++) {
            dropped.add(droppedList.optInt(i));
        }
        // Uids that appear in the list join the set without any event, while the real SDK
        // announces each one with onUserJoined, which this handler does not have.
        members.addAll(now);
        for (Integer member : new HashSet<>(members)) {
            if (member != me && !now.contains(member)) {
                members.remove(member);
                handler.onUserOffline(member, dropped.contains(member)
                        ? Constants.USER_OFFLINE_DROPPED : Constants.USER_OFFLINE_QUIT);
            }
        }
    }

    private int route() {
        if (speakerOn) {
            return Constants.AUDIO_ROUTE_SPEAKERPHONE;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.isWiredHeadsetOn()) {
            return Constants.AUDIO_ROUTE_HEADSET;
        }
        if (audioManager != null && (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn())) {
            return Constants.AUDIO_ROUTE_HEADSETBLUETOOTH;
        }
        return Constants.AUDIO_ROUTE_EARPIECE;
    }
}
