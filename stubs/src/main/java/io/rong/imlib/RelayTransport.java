// Stand-in for the RongCloud IM SDK / Agora SDK: THE ONE TRANSPORT both stand-ins use, plain HTTP to the backend's relay under /im/.
package io.rong.imlib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relay transport. Every IM, RTM (call signalling) and RTC (channel membership) exchange of the
 * stand-ins goes through here, to https://api.chatserver.example:9501/im/...
 *
 * <p>WIRE FORMAT. Every call is an HTTP POST; bodies are application/x-www-form-urlencoded (upload:
 * raw bytes). Every answer is the backend envelope {"ret": code, "result": code, "msg": "...",
 * "data": {...}}, ret 0 = success. A non-zero ret is handed to the caller as a RelayException with
 * that code; for IM calls the code is a RongIMClient.ErrorCode value (405 REJECTED_BY_BLACKLIST,
 * 20604 MSG_SEND_OVERFREQUENCY, 21501 RC_MSG_BLOCKED_SENSITIVE_WORD, 25101
 * RC_RECALL_PARAMETER_INVALID, 30016 RC_MSG_SIZE_OUT_OF_LIMIT ...) or 31004 = IM token unknown.
 *
 * <p>IM message (in poll, history and the echo of send):
 * {"message_id": "uuid", "sender": im_account, "target": im_account, "conversation_type":
 * "PRIVATE"|"SYSTEM", "object_name": "RC:TxtMsg"..., "content": "the encoded JSON as a string",
 * "sent_time": ms}. The receiver's conversation is the sender (PRIVATE and SYSTEM alike). Contents:
 * RC:TxtMsg {"content","extra"}, RC:HQVCMsg {"remoteUrl","duration"}, RC:CmdMsg {"name","data":
 * "{\"msg_type\":..,\"msg_obj\":{..}}"}, RC:RcNtf {"operatorId","recallTime","originalObjectName",
 * "isAdmin","isDelete"}, and the app's own tags (JT:USER_IMAGE, JT:USER_MEDIA_CALL, VC:SYS_MSG,
 * VC:PUSH_MSG) as their encode() writes them.
 * <ul>
 * <li>im/connect: token -> {"user_id": im_account}; ret 31004 when the token is unknown.</li>
 * <li>im/send: token, message_id, target, conversation_type, object_name, content, sent_time ->
 * the stored message (sender set from the token; sent_time may be restamped by the relay).</li>
 * <li>im/poll: token, cursor (omitted on the first poll after connect: the relay then starts
 * after the last cursor this user acknowledged) -> {"cursor": n, "messages": [message...],
 * "recalls": [{"message_id", "operator", "recall_time"}]}, both oldest first. A cursor sent
 * acknowledges everything up to it.</li>
 * <li>im/recall: token, message_id -> {"recall_time": ms}; only the sender may recall (else 25101).
 * The peer gets the recall in its poll.</li>
 * <li>im/history: token, conversation_type, target, before (ms, 0 = newest), count ->
 * {"messages": [message...]} newest first; a recalled message comes back as RC:RcNtf.</li>
 * <li>im/upload?token=..&amp;name=file.ext with the file bytes as body -> {"url": "https://..."}.</li>
 * </ul>
 * RTM call signalling; an event is {"call_id", "kind", "from", "to", "channel_id", "content",
 * "response"}, kind = invite | received | accept | refuse | cancel | expire:
 * <ul>
 * <li>im/rtm/login: user_id, token (may be empty) -> {}; the user counts as online while polling.</li>
 * <li>im/rtm/logout: user_id -> {}.</li>
 * <li>im/rtm/send: the event's fields as params -> {"delivered": false when "to" is not online}.</li>
 * <li>im/rtm/poll: user_id, cursor (as im/poll) -> {"cursor": n, "events": [event...]}.</li>
 * </ul>
 * RTC channel membership (uid = the int the engine joined with):
 * <ul>
 * <li>im/rtc/join: channel, uid -> {"members": [uid...]} (the joiner included).</li>
 * <li>im/rtc/members: channel, uid (also a heartbeat) -> {"members": [uid...], "dropped": [uid...]}
 * (dropped: left without im/rtc/leave, e.g. no heartbeat for a while).</li>
 * <li>im/rtc/leave: channel, uid -> {}.</li>
 * </ul>
 */
public final class RelayTransport {
    public static final String BASE_URL = "https://api.chatserver.example:9501/im/";
    /** ret of im/connect and im/poll when the IM token is unknown. */
    public static final int TOKEN_INCORRECT = 31004;
    /** RelayException code when the relay answered without a readable envelope. */
    public static final int SERVER_INVALID = -1;

    private RelayTransport() {
    }

    /** The relay answered, but refused (code = its ret) or answered garbage (SERVER_INVALID). */
    public static class RelayException extends IOException {
        public final int code;

        public RelayException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- IM ----

    public static String connect(String token) throws IOException {
        return post("connect", "token", token).optString("user_id", null);
    }

    public static JSONObject send(String token, String messageId, String target, String conversationType,
                                  String objectName, String content, long sentTime) throws IOException {
        return post("send", "token", token, "message_id", messageId, "target", target,
                "conversation_type", conversationType, "object_name", objectName, "content", content,
                "sent_time", String.valueOf(sentTime));
    }

    public static JSONObject poll(String token, Long cursor) throws IOException {
        return post("poll", "token", token, "cursor", cursor == null ? null : String.valueOf(cursor));
    }

    public static long recall(String token, String messageId) throws IOException {
        return post("recall", "token", token, "message_id", messageId).optLong("recall_time", System.currentTimeMillis());
    }

    public static JSONArray history(String token, String conversationType, String target, long before, int count)
            throws IOException {
        JSONArray messages = post("history", "token", token, "conversation_type", conversationType,
                "target", target, "before", String.valueOf(before), "count", String.valueOf(count)).optJSONArray("messages");
        return messages == null ? new JSONArray() : messages;
    }

    public static String upload(String token, File file) throws IOException {
        String url = BASE_URL + "upload?token=" + enc(token) + "&name=" + enc(file.getName());
        try (InputStream in = new FileInputStream(file)) {
            return call(url, "application/octet-stream", readAll(in)).optString("url", null);
        }
    }

    // ---- RTM ----

    public static void rtmLogin(String userId, String token) throws IOException {
        post("rtm/login", "user_id", userId, "token", token);
    }

    public static void rtmLogout(String userId) throws IOException {
        post("rtm/logout", "user_id", userId);
    }

    public static boolean rtmSend(String kind, String callId, String from, String to, String channelId,
                                  String content, String response) throws IOException {
        return post("rtm/send", "kind", kind, "call_id", callId, "from", from, "to", to,
                "channel_id", channelId, "content", content, "response", response).optBoolean("delivered", true);
    }

    public static JSONObject rtmPoll(String userId, Long cursor) throws IOException {
        return post("rtm/poll", "user_id", userId, "cursor", cursor == null ? null : String.valueOf(cursor));
    }

    // ---- RTC ----

    public static JSONObject rtcJoin(String channel, int uid) throws IOException {
        return post("rtc/join", "channel", channel, "uid", String.valueOf(uid));
    }

    public static JSONObject rtcMembers(String channel, int uid) throws IOException {
        return post("rtc/members", "channel", channel, "uid", String.valueOf(uid));
    }

    public static void rtcLeave(String channel, int uid) throws IOException {
        post("rtc/leave", "channel", channel, "uid", String.valueOf(uid));
    }

    // ---- HTTP ----

    /** Posts name/value pairs (null values are left out) and returns the envelope's data. */
    private static JSONObject post(String path, String... params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(enc(params[i])).append('=').append(enc(params[i + 1]));
        }
        return call(BASE_URL + path, "application/x-www-form-urlencoded",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject call(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new RelayException(SERVER_INVALID, "relay answered HTTP " + status + " for " + url);
            }
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = new String(readAll(in), StandardCharsets.UTF_8);
            }
            JSONObject envelope;
            try {
                envelope = new JSONObject(text);
            } catch (JSONException e) {
                throw new RelayException(SERVER_INVALID, "relay answered no JSON for " + url);
            }
            int ret = envelope.has("ret") ? envelope.optInt("ret") : envelope.optInt("result");
            if (ret != 0) {
                throw new RelayException(ret, envelope.optString("msg"));
            }
            JSONObject data = envelope.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
