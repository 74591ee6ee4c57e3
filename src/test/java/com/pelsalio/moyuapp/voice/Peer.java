/*
 * Drives a second user over the relay from the test. The constructor logs into the relay and
 * starts a background thread. Every 200 ms, that thread polls for events and stores them in
 * events, and while this peer is in a channel it also posts its membership. The test thread reads
 * those events through event(), sends invites and replies through send() and answer(), and enters
 * or leaves a channel through join() and leave(). stop() ends the loop and logs out.
 */
package com.pelsalio.moyuapp.voice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelsalio.moyuapp.AppTest;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The other side of a call in a test: a second user driven over the backend's relay (/im/rtm/*, /im/rtc/*),
 * polling on its own thread as the call SDK would.
 */
class Peer {
    final String token;
    final String im;
    final String imToken;
    final int userId;
    /**
     * A copy-on-write list lets the poll thread append while the test thread loops over it in
     * event().
     */
    final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /**
     * Both flags are volatile so the poll thread sees the changes made by stop(), join() and
     * leave() from the test thread.
     */
    private volatile boolean running = true;
    private volatile String channel;
    /**
     * Every peer uses this same fixed RTC uid for join, members and leave.
     */
    private final int uid = 4242;

    Peer(LoginBean login) {
        token = login.getToken();
        im = login.getUser_info().getIm_account();
        imToken = login.getIm_info().getIm_token();
        userId = login.getUser_info().getUser_id();
        // Login happens before the poll thread starts, so the first poll already finds the user
        // logged in.
        AppTest.post("/im/rtm/login", null, Object.class, "user_id", im, "token", imToken);
        Thread t = new Thread(() -> {
            // The first poll sends no cursor. Every later poll sends back the cursor from the
            // previous batch.
            Long cursor = null;
            while (running) {
                JsonObject batch = cursor == null
                        ? AppTest.post("/im/rtm/poll", null, JsonObject.class, "user_id", im)
                        : AppTest.post("/im/rtm/poll", null, JsonObject.class, "user_id", im, "cursor", "" + cursor);
                for (JsonElement e : batch.getAsJsonArray("events")) {
                    events.add(e.getAsJsonObject());
                }
                cursor = batch.get("cursor").getAsLong();
                if (channel != null) {
                    // While joined, every round posts this uid's membership in the channel again.
                    AppTest.post("/im/rtc/members", null, Object.class, "channel", channel, "uid", "" + uid);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // If the thread is interrupted during its sleep, the loop ends at once.
                    return;
                }
            }
        }, "test-peer");
        // As a daemon, the thread never keeps the JVM alive if stop() is not called.
        t.setDaemon(true);
        t.start();
    }

    /** The first event of this kind received, or null. */
    JsonObject event(String kind) {
        // Only the first match is returned, so a later event of the same kind, such as a second
        // invite, is never seen here.
        for (JsonObject e : events) {
            if (kind.equals(e.get("kind").getAsString())) {
                return e;
            }
        }
        return null;
    }

    /** Sends a call event to another user; returns the call id. */
    String send(String kind, String callId, String to, String channelId, String content) {
        // A new random id starts a call, while replies pass the invite's id so that they refer to
        // the same call.
        String id = callId != null ? callId : UUID.randomUUID().toString();
        AppTest.post("/im/rtm/send", null, Object.class, "kind", kind, "call_id", id, "from", im, "to", to,
                "channel_id", channelId == null ? "" : channelId, "content", content == null ? "" : content);
        return id;
    }

    /** Answers an invitation this peer received (accept or refuse). */
    void answer(JsonObject invite, String kind) {
        send(kind, invite.get("call_id").getAsString(), invite.get("from").getAsString(),
                invite.get("channel_id").getAsString(), null);
    }

    void join(String channelId) {
        AppTest.post("/im/rtc/join", null, Object.class, "channel", channelId, "uid", "" + uid);
        // The channel is set only after the join request, so the poll thread starts posting
        // membership once joined.
        channel = channelId;
    }

    void leave() {
        AppTest.post("/im/rtc/leave", null, Object.class, "channel", channel, "uid", "" + uid);
        // Clearing the channel stops the membership posts, and a later leave() would send a null
        // channel.
        channel = null;
    }

    void stop() {
        // The loop sees the flag only at the top of a round, so one more poll may run after
        // logout.
        running = false;
        AppTest.post("/im/rtm/logout", null, Object.class, "user_id", im);
    }
}
