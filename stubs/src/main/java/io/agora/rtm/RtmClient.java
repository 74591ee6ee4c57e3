// Stand-in for the Agora RTM SDK: the signalling client; login/logout and a poll loop on the relay that feeds RtmCallManager.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.RelayTransport;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user id given to login is this client's address on the relay; the app uses its IM account.
 * Requests run on a worker thread; callbacks and listeners are called on the main looper.
 */
public class RtmClient {
    private static final String TAG = "RtmClient";
    private static final long POLL_MS = 500;

    private final RtmClientListener listener;
    private final RtmCallManager callManager;
    final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String userId;
    private volatile int session;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
        this.callManager = new RtmCallManager(this);
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        // The context and appId are ignored and nothing is thrown here, while the Agora SDK's
        // createInstance uses the app id and can throw.
        return new RtmClient(listener);
    }

    /** token may be null. */
    public void login(final String token, final String userId, final ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(userId)) {
            fail(callback, new ErrorInfo(-2, "no user id"));
            return;
        }
        final int mySession = ++session;
        state(2, 1);
        worker.execute(() -> {
            try {
                RelayTransport.rtmLogin(userId, token);
            } catch (IOException e) {
                state(1, 3);
                fail(callback, errorOf(e));
                return;
            }
            if (mySession != session) {
                return;
            }
            this.userId = userId;
            state(3, 2);
            succeed(callback);
            startPolling(mySession, userId);
        });
    }

    public void logout(final ResultCallback<Void> callback) {
        final String me = userId;
        session++;
        userId = null;
        worker.execute(() -> {
            try {
                if (me != null) {
                    RelayTransport.rtmLogout(me);
                }
            } catch (IOException e) {
                Log.d(TAG, "logout: " + e);
            }
            state(1, 6);
            succeed(callback);
        });
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    String getUserId() {
        return userId;
    }

    private void startPolling(final int mySession, final String me) {
        Thread poller = new Thread(() -> {
            Long cursor = null;
            boolean down = false;
            while (mySession == session) {
                try {
                    JSONObject batch = RelayTransport.rtmPoll(me, cursor);
                    if (mySession != session) {
                        break;
                    }
                    if (down) {
                        down = false;
                        state(3, 2);
                    }
                    JSONArray events = batch.optJSONArray("events");
                    for (int i = 0; events != null && i < events.length(); i++) {
                        callManager.onEvent(events.optJSONObject(i));
                    }
                    cursor = batch.has("cursor") ? batch.optLong("cursor") : cursor;
                } catch (IOException e) {
                    if (!down) {
                        down = true;
                        Log.d(TAG, "poll: " + e);
                        state(4, 5);
                    }
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "RtmClient-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void state(final int state, final int reason) {
        if (listener != null) {
            main.post(() -> listener.onConnectionStateChanged(state, reason));
        }
    }

    void onMain(Runnable runnable) {
        main.post(runnable);
    }

    void succeed(final ResultCallback<Void> callback) {
        if (callback != null) {
            main.post(() -> callback.onSuccess(null));
        }
    }

    void fail(final ResultCallback<Void> callback, final ErrorInfo error) {
        if (callback != null) {
            main.post(() -> callback.onFailure(error));
        }
    }

    static ErrorInfo errorOf(IOException e) {
        if (e instanceof RelayTransport.RelayException) {
            return new ErrorInfo(((RelayTransport.RelayException) e).code, e.getMessage());
        }
        return new ErrorInfo(-1, "relay unreachable: " + e.getMessage());
    }
}
