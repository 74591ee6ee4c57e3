// Stand-in for the Agora RTM SDK: call invitations (send, cancel, accept, refuse) carried as relay events.
package io.agora.rtm;

import android.util.Log;

import io.rong.imlib.RelayTransport;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Relay event kinds: invite (caller -> callee), received (callee's client acknowledges),
 * accept / refuse (callee -> caller, with response), cancel (caller -> callee), expire (caller ->
 * callee after INVITE_TIMEOUT_S without an answer). Listener calls come on the main looper.
 */
public class RtmCallManager {
    private static final String TAG = "RtmCallManager";
    private static final long INVITE_TIMEOUT_S = 60;

    private final RtmClient client;
    private volatile RtmCallEventListener listener;
    private final Map<String, Local> outgoing = new ConcurrentHashMap<>();
    private final Map<String, Remote> incoming = new ConcurrentHashMap<>();

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new Local(calleeId);
    }

    /** Success means the relay took it; a callee who is not online gives onLocalInvitationFailure(1). */
    public void sendLocalInvitation(LocalInvitation invitation, final ResultCallback<Void> callback) {
        final Local local = (Local) invitation;
        final String me = client.getUserId();
        if (me == null) {
            client.fail(callback, new ErrorInfo(-2, "not logged in"));
            return;
        }
        if (local.sent) {
            client.fail(callback, new ErrorInfo(-3, "invitation already sent"));
            return;
        }
        local.sent = true;
        outgoing.put(local.callId, local);
        client.worker.execute(() -> {
            boolean delivered;
            try {
                // Unlike the Agora SDK, which carries invitations over Agora's own RTM service,
                // this stub sends them as events through RelayTransport.
                delivered = RelayTransport.rtmSend("invite", local.callId, me, local.calleeId, local.channelId,
                        local.content, null);
            } catch (IOException e) {
                outgoing.remove(local.callId);
                local.sent = false;
                client.fail(callback, RtmClient.errorOf(e));
                return;
            }
            client.succeed(callback);
            if (!delivered) {
                outgoing.remove(local.callId);
                emit(l -> l.onLocalInvitationFailure(local, 1));
                return;
            }
            client.worker.schedule(() -> {
                if (outgoing.remove(local.callId) != null) {
                    send("expire", local.callId, me, local.calleeId, local.channelId, null);
                    emit(l -> l.onLocalInvitationFailure(local, 2));
                }
            }, INVITE_TIMEOUT_S, TimeUnit.SECONDS);
        });
    }

    public void cancelLocalInvitation(LocalInvitation invitation, final ResultCallback<Void> callback) {
        final Local local = (Local) invitation;
        final String me = client.getUserId();
        if (me == null || outgoing.remove(local.callId) == null) {
            client.fail(callback, new ErrorInfo(me == null ? -2 : -3, "invitation not in progress"));
            return;
        }
        client.worker.execute(() -> {
            send("cancel", local.callId, me, local.calleeId, local.channelId, null);
            client.succeed(callback);
            emit(l -> l.onLocalInvitationCanceled(local));
        });
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, final ResultCallback<Void> callback) {
        answer((Remote) invitation, "accept", callback);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, final ResultCallback<Void> callback) {
        answer((Remote) invitation, "refuse", callback);
    }

    private void answer(final Remote remote, final String kind, final ResultCallback<Void> callback) {
        final String me = client.getUserId();
        if (me == null || incoming.remove(remote.callId) == null) {
            client.fail(callback, new ErrorInfo(me == null ? -2 : -3, "invitation not in progress"));
            return;
        }
        client.worker.execute(() -> {
            boolean delivered;
            try {
                delivered = RelayTransport.rtmSend(kind, remote.callId, me, remote.callerId, remote.channelId,
                        null, remote.response);
            } catch (IOException e) {
                incoming.put(remote.callId, remote);
                client.fail(callback, RtmClient.errorOf(e));
                return;
            }
            client.succeed(callback);
            if (!delivered) {
                emit(l -> l.onRemoteInvitationFailure(remote, 1));
            } else if ("accept".equals(kind)) {
                emit(l -> l.onRemoteInvitationAccepted(remote));
            } else {
                emit(l -> l.onRemoteInvitationRefused(remote));
            }
        });
    }

    /** One relay event for this user (poll thread). */
    void onEvent(JSONObject event) {
        if (event == null) {
            return;
        }
        String kind = event.optString("kind");
        String callId = event.optString("call_id");
        String response = event.isNull("response") ? null : event.optString("response", null);
        if ("invite".equals(kind)) {
            final Remote remote = new Remote(callId, event.optString("from"),
                    event.isNull("channel_id") ? null : event.optString("channel_id", null),
                    event.isNull("content") ? null : event.optString("content", null));
            incoming.put(callId, remote);
            client.worker.execute(() -> send("received", callId, client.getUserId(), remote.callerId, remote.channelId, null));
            emit(l -> l.onRemoteInvitationReceived(remote));
        } else if ("received".equals(kind)) {
            final Local local = outgoing.get(callId);
            if (local != null) {
                emit(l -> l.onLocalInvitationReceivedByPeer(local));
            }
        } else if ("accept".equals(kind) || "refuse".equals(kind)) {
            final Local local = outgoing.remove(callId);
            if (local != null) {
                if ("accept".equals(kind)) {
                    emit(l -> l.onLocalInvitationAccepted(local, response));
                } else {
                    emit(l -> l.onLocalInvitationRefused(local, response));
                }
            }
        } else if ("cancel".equals(kind) || "expire".equals(kind)) {
            final Remote remote = incoming.remove(callId);
            if (remote != null) {
                if ("cancel".equals(kind)) {
                    emit(l -> l.onRemoteInvitationCanceled(remote));
                } else {
                    emit(l -> l.onRemoteInvitationFailure(remote, 3));
                }
            }
        }
    }

    private void send(String kind, String callId, String from, String to, String channelId, String response) {
        try {
            RelayTransport.rtmSend(kind, callId, from, to, channelId, null, response);
        } catch (IOException e) {
            Log.d(TAG, kind + " not sent: " + e);
        }
    }

    private interface Call {
        void on(RtmCallEventListener listener);
    }

    private void emit(final Call call) {
        client.onMain(() -> {
            RtmCallEventListener l = listener;
            if (l != null) {
                call.on(l);
            }
        });
    }

    private static class Local implements LocalInvitation {
        final String callId = UUID.randomUUID().toString();
        final String calleeId;
        volatile String content;
        volatile String channelId;
        volatile boolean sent;

        Local(String calleeId) {
            this.calleeId = calleeId;
        }

        @Override
        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public String getChannelId() {
            return channelId;
        }

    }

    private static class Remote implements RemoteInvitation {
        final String callId;
        final String callerId;
        final String channelId;
        final String content;
        volatile String response;

        Remote(String callId, String callerId, String channelId, String content) {
            this.callId = callId;
            this.callerId = callerId;
            this.channelId = channelId;
            this.content = content;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getChannelId() {
            return channelId;
        }

        @Override
        public void setResponse(String response) {
            this.response = response;
        }

    }
}
