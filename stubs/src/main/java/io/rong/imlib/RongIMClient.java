// Stand-in for the RongCloud IM SDK: the IM client; message types by @MessageTag, a per-process store, sending and receiving through RelayTransport.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * History, conversations, unread counts and drafts live in memory for this process, for the
 * connected user. Network work runs on a worker thread; every callback and listener is called on
 * the main looper. History lists come newest first. After connect a poll loop fetches incoming
 * messages and recalls every POLL_MS; the first batch after connect is reported as offline.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final long POLL_MS = 1000;
    private static final int MAX_CONTENT_BYTES = 128 * 1024;

    private static final RongIMClient sInstance = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> sTypes = new HashMap<>();
    private static Handler sMain;
    private static Context sContext;
    private static String sAppKey;
    private static OnReceiveMessageWrapperListener sReceiveListener;
    private static OnRecallMessageListener sRecallListener;
    private static ConnectionStatusListener sStatusListener;
    private static RCLogInfoListener sLogListener;

    private final Object lock = new Object();
    private final Map<String, Conv> conversations = new LinkedHashMap<>();
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private int lastMessageId;
    private String storeOwner;
    private volatile String token;
    private volatile String currentUserId;
    private volatile int session;

    public enum ErrorCode {
        UNKNOWN(-1), IPC_DISCONNECT(-2), REJECTED_BY_BLACKLIST(405), MSG_SEND_OVERFREQUENCY(20604),
        RC_MSG_BLOCKED_SENSITIVE_WORD(21501), RC_RECALL_PARAMETER_INVALID(25101),
        RC_NET_CHANNEL_INVALID(30001), RC_NET_UNAVAILABLE(30002), RC_MSG_SIZE_OUT_OF_LIMIT(30016),
        RC_CONN_OTHER_DEVICE_LOGIN(31023), RC_NETWORK_IS_DOWN_OR_UNREACHABLE(33001),
        RC_SIGHT_MSG_DURATION_LIMIT_EXCEED(34002);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        private static ErrorCode of(int value) {
            for (ErrorCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return UNKNOWN;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public OnReceiveMessageWrapperListener() {
        }

        /** left: messages still to come in this batch; offline: fetched right after connecting. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface OnRecallMessageListener {
        /** message: the recalled message, same messageId, its content now the notice. */
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTING, CONNECTED, DISCONNECTED, NETWORK_UNAVAILABLE, SERVER_INVALID, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface RCLogInfoListener {
        void onRCLogInfoOccurred(String log);
    }

    /** One conversation in the store; messages sorted by (sentTime, messageId). */
    private static class Conv {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        String draft;
        int unread;
        boolean listed;

        Conv(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void init(Context context, String appKey) {
        sContext = context.getApplicationContext();
        // The app key is stored but not read again, while the RongCloud SDK uses it to pick the
        // app the client connects to.
        sAppKey = appKey;
        for (Class<? extends MessageContent> type : Arrays.asList(TextMessage.class, HQVoiceMessage.class,
                RecallNotificationMessage.class, CommandMessage.class)) {
            sTypes.put(type.getAnnotation(MessageTag.class).value(), type);
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        synchronized (sTypes) {
            sTypes.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        sReceiveListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        sRecallListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void setRCLogInfoListener(RCLogInfoListener listener) {
        sLogListener = listener;
    }

    /** Asks the relay whose IM token this is, then starts receiving. A new user starts an empty store. */
    public static RongIMClient connect(final String token, final ResultCallback<String> callback) {
        final RongIMClient client = sInstance;
        final int mySession = ++client.session;
        client.status(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        client.io.execute(() -> {
            try {
                String userId = RelayTransport.connect(token);
                if (TextUtils.isEmpty(userId)) {
                    throw new RelayTransport.RelayException(RelayTransport.SERVER_INVALID, "no user_id");
                }
                if (mySession != client.session) {
                    return;
                }
                synchronized (client.lock) {
                    if (!userId.equals(client.storeOwner)) {
                        client.conversations.clear();
                        client.storeOwner = userId;
                    }
                }
                client.token = token;
                client.currentUserId = userId;
                client.status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                client.startPolling(mySession, token);
                if (callback != null) {
                    post(() -> callback.onSuccess(userId));
                }
            } catch (RelayTransport.RelayException e) {
                client.log("connect refused: " + e.code + " " + e.getMessage());
                if (e.code == RelayTransport.TOKEN_INCORRECT) {
                    client.status(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                } else {
                    client.status(ConnectionStatusListener.ConnectionStatus.SERVER_INVALID);
                    failure(callback, ErrorCode.of(e.code));
                }
            } catch (IOException e) {
                client.log("connect failed: " + e);
                client.status(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                failure(callback, ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
        return client;
    }

    /** Stops receiving and forgets the user (the store stays until another user connects). */
    public void logout() {
        session++;
        token = null;
        currentUserId = null;
        status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    // ---- conversations ----

    /** null when there is no such conversation. */
    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation result;
        synchronized (lock) {
            Conv conv = conversations.get(key(type, targetId));
            result = conv == null || !conv.listed ? null : snapshot(conv);
        }
        success(callback, result);
    }

    /** Newest first; null while no user is connected (not ready yet). */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> result = null;
        if (currentUserId != null) {
            result = new ArrayList<>();
            synchronized (lock) {
                for (Conv conv : conversations.values()) {
                    if (conv.listed && Arrays.asList(types).contains(conv.type)) {
                        result.add(snapshot(conv));
                    }
                }
            }
            Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        }
        success(callback, result);
    }

    /** Takes the conversation off the list (its messages stay in the history). */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (lock) {
            Conv conv = conversations.get(key(type, targetId));
            if (conv != null) {
                conv.listed = false;
                conv.unread = 0;
                conv.draft = null;
            }
        }
        success(callback, true);
    }

    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        int count = 0;
        synchronized (lock) {
            for (Conv conv : conversations.values()) {
                if (conv.listed && Arrays.asList(types).contains(conv.type)) {
                    count += conv.unread;
                }
            }
        }
        success(callback, count);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (lock) {
            Conv conv = conversations.get(key(type, targetId));
            if (conv != null) {
                conv.unread = 0;
            }
        }
        success(callback, true);
    }

    /** An empty or null draft clears it. */
    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String draft,
                                     ResultCallback<Boolean> callback) {
        synchronized (lock) {
            Conv conv = conv(type, targetId);
            conv.draft = TextUtils.isEmpty(draft) ? null : draft;
            if (conv.draft != null) {
                conv.listed = true;
            }
        }
        success(callback, true);
    }

    // ---- history ----

    /** Up to count messages older than oldestMessageId (-1: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (lock) {
            Conv conv = conversations.get(key(type, targetId));
            if (conv != null) {
                int end = conv.messages.size();
                if (oldestMessageId > 0) {
                    end = 0;
                    for (int i = 0; i < conv.messages.size(); i++) {
                        if (conv.messages.get(i).getMessageId() == oldestMessageId) {
                            end = i;
                        }
                    }
                }
                for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                    result.add(copy(conv.messages.get(i)));
                }
            }
        }
        success(callback, result);
    }

    /** Up to count messages of the given object names sent before timestamp (0: the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, List<String> objectNames,
                                   long timestamp, int count, RongCommonDefine.GetMessageDirection direction,
                                   ResultCallback<List<Message>> callback) {
        // The direction is not read, and only older messages are returned. RongCloud also has
        // BEHIND, which returns newer ones.
        List<Message> result = new ArrayList<>();
        synchronized (lock) {
            Conv conv = conversations.get(key(type, targetId));
            if (conv != null) {
                for (int i = conv.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message message = conv.messages.get(i);
                    if ((timestamp <= 0 || message.getSentTime() < timestamp) && objectNames.contains(message.getObjectName())) {
                        result.add(copy(message));
                    }
                }
            }
        }
        success(callback, result);
    }

    /** Asks the relay for up to count messages sent before dateTime (0: the newest); they join the local history. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         ResultCallback<List<Message>> callback) {
        final String tok = token;
        if (tok == null) {
            failure(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        io.execute(() -> {
            try {
                JSONArray wire = RelayTransport.history(tok, type.name(), targetId, dateTime, count);
                List<Message> result = new ArrayList<>();
                synchronized (lock) {
                    for (int i = 0; i < wire.length(); i++) {
                        Message message = fromWire(wire.getJSONObject(i));
                        if (message == null) {
                            continue;
                        }
                        Message known = findByUId(message.getUId());
                        if (known == null) {
                            store(message, false);
                            known = message;
                        }
                        result.add(copy(known));
                    }
                }
                Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
                success(callback, result);
            } catch (Exception e) {
                failure(callback, errorOf(e));
            }
        });
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (lock) {
            for (Conv conv : conversations.values()) {
                for (int id : messageIds) {
                    Message message = find(conv, id);
                    if (message != null) {
                        conv.messages.remove(message);
                    }
                }
            }
        }
        success(callback, true);
    }

    /** Stores a message as sent by the current user without sending it. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(sentStatus);
        message.setSentTime(sentTime);
        Message result;
        synchronized (lock) {
            store(message, false);
            result = copy(message);
        }
        success(callback, result);
    }

    // ---- sending ----

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored and no push notification goes out. RongCloud uses
        // them for the notification an offline receiver sees.
        send(message, callback, null);
    }

    /** As sendMessage; an HQVoiceMessage's local file is uploaded first and its media URL set. */
    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        send(message, callback, callback);
    }

    private void send(final Message message, final IRongCallback.ISendMessageCallback callback,
                      final IRongCallback.ISendMediaMessageCallback mediaCallback) {
        final MessageContent content = message.getContent();
        final MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        final boolean persisted = tag != null && (tag.flag() & MessageTag.ISPERSISTED) != 0;
        final Message attached;
        final Message known;
        synchronized (lock) {
            if (tag != null) {
                message.setObjectName(tag.value());
            }
            known = persisted ? find(conv(message.getConversationType(), message.getTargetId()), message.getMessageId()) : null;
            if (known != null) {
                known.setSentStatus(Message.SentStatus.SENDING);
                known.setSentTime(message.getSentTime());
                resort(message.getConversationType(), message.getTargetId());
            } else if (persisted) {
                store(message, false);
            }
            attached = copy(message);
        }
        if (known == null) { // a resent message is stored already: only its outcome is reported
            post(() -> callback.onAttached(attached));
        }
        final String tok = token;
        if (tag == null || tok == null) {
            finishSend(message, persisted, null, tag == null ? ErrorCode.UNKNOWN : ErrorCode.RC_NET_CHANNEL_INVALID, callback);
            return;
        }
        io.execute(() -> {
            try {
                if (content instanceof HQVoiceMessage) {
                    HQVoiceMessage voice = (HQVoiceMessage) content;
                    if (voice.getMediaUrl() == null && voice.getLocalPath() != null) {
                        String url = RelayTransport.upload(tok, new File(voice.getLocalPath().getPath()));
                        voice.setMediaUrl(url == null ? null : Uri.parse(url));
                    }
                    // Progress is reported once, as 100 after the upload, while RongCloud reports
                    // it as the upload goes on. onCanceled is never called here.
                    if (mediaCallback != null) {
                        Message progress;
                        synchronized (lock) {
                            progress = copy(message);
                        }
                        post(() -> mediaCallback.onProgress(progress, 100));
                    }
                }
                byte[] data = content.encode();
                if (data.length > MAX_CONTENT_BYTES) {
                    finishSend(message, persisted, null, ErrorCode.RC_MSG_SIZE_OUT_OF_LIMIT, callback);
                    return;
                }
                String uid = message.getUId() != null ? message.getUId() : UUID.randomUUID().toString();
                JSONObject echo = RelayTransport.send(tok, uid, message.getTargetId(), message.getConversationType().name(),
                        tag.value(), new String(data, StandardCharsets.UTF_8), message.getSentTime());
                message.setUId(uid);
                message.setSentTime(echo.optLong("sent_time", message.getSentTime()));
                finishSend(message, persisted, uid, null, callback);
            } catch (Exception e) {
                log("send failed: " + e);
                finishSend(message, persisted, null, errorOf(e), callback);
            }
        });
    }

    /** Records the outcome (SENT, or FAILED with error) in the store and reports it. */
    private void finishSend(Message message, boolean persisted, String uid, ErrorCode error,
                            IRongCallback.ISendMessageCallback callback) {
        final Message result;
        synchronized (lock) {
            message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
            if (persisted) {
                Message known = find(conversations.get(key(message.getConversationType(), message.getTargetId())), message.getMessageId());
                if (known != null) {
                    known.setSentStatus(message.getSentStatus());
                    known.setSentTime(message.getSentTime());
                    if (uid != null) {
                        known.setUId(uid);
                    }
                    resort(message.getConversationType(), message.getTargetId());
                }
            }
            result = copy(message);
        }
        if (error == null) {
            post(() -> callback.onSuccess(result));
        } else {
            post(() -> callback.onError(result, error));
        }
    }

    /** Only a sent message of the current user can be recalled; its content becomes the notice. */
    public void recallMessage(final Message message, String pushContent, final ResultCallback<RecallNotificationMessage> callback) {
        // pushContent is ignored here, as in sendMessage, so the recall sends no push
        // notification.
        final String tok = token;
        final String me = currentUserId;
        final Message known;
        synchronized (lock) {
            known = find(conversations.get(key(message.getConversationType(), message.getTargetId())), message.getMessageId());
        }
        String uid = known != null ? known.getUId() : message.getUId();
        if (tok == null) {
            failure(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        if (uid == null || !TextUtils.equals(me, message.getSenderUserId())) {
            failure(callback, ErrorCode.RC_RECALL_PARAMETER_INVALID);
            return;
        }
        io.execute(() -> {
            try {
                long recallTime = RelayTransport.recall(tok, uid);
                RecallNotificationMessage notice = new RecallNotificationMessage(me, recallTime, message.getObjectName(), false, false);
                synchronized (lock) {
                    if (known != null) {
                        known.setContent(notice);
                    }
                }
                success(callback, notice);
            } catch (Exception e) {
                failure(callback, errorOf(e));
            }
        });
    }

    // ---- receiving ----

    private void startPolling(final int mySession, final String tok) {
        Thread poller = new Thread(() -> {
            Long cursor = null;
            boolean offline = true;
            boolean down = false;
            while (mySession == session) {
                try {
                    JSONObject batch = RelayTransport.poll(tok, cursor);
                    if (mySession != session) {
                        break;
                    }
                    if (down) {
                        down = false;
                        status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    }
                    deliver(batch, offline);
                    offline = false;
                    cursor = batch.has("cursor") ? batch.optLong("cursor") : cursor;
                } catch (RelayTransport.RelayException e) {
                    if (e.code == RelayTransport.TOKEN_INCORRECT) {
                        session++;
                        status(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                        break;
                    }
                    if (!down) {
                        down = true;
                        log("poll refused: " + e.code + " " + e.getMessage());
                        status(ConnectionStatusListener.ConnectionStatus.SERVER_INVALID);
                    }
                } catch (IOException e) {
                    if (!down) {
                        down = true;
                        log("poll failed: " + e);
                        status(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    }
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "RongIMClient-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void deliver(JSONObject batch, boolean offline) {
        JSONArray messages = batch.optJSONArray("messages");
        List<Message> received = new ArrayList<>();
        synchronized (lock) {
            for (int i = 0; messages != null && i < messages.length(); i++) {
                Message message = fromWire(messages.optJSONObject(i));
                if (message == null || findByUId(message.getUId()) != null) {
                    continue;
                }
                MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
                if ((tag.flag() & MessageTag.ISPERSISTED) != 0) {
                    store(message, (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED
                            && !TextUtils.equals(message.getSenderUserId(), currentUserId));
                }
                received.add(copy(message));
            }
        }
        for (int i = 0; i < received.size(); i++) {
            final Message message = received.get(i);
            final int left = received.size() - 1 - i;
            post(() -> {
                if (sReceiveListener != null) {
                    // hasPackage is always false here. In RongCloud it is true while more packages
                    // of offline messages are still waiting on the server.
                    sReceiveListener.onReceived(message, left, false, offline);
                }
            });
        }
        JSONArray recalls = batch.optJSONArray("recalls");
        for (int i = 0; recalls != null && i < recalls.length(); i++) {
            JSONObject recall = recalls.optJSONObject(i);
            final Message recalled;
            final RecallNotificationMessage notice;
            synchronized (lock) {
                Message known = recall == null ? null : findByUId(recall.optString("message_id"));
                if (known == null || known.getContent() instanceof RecallNotificationMessage) {
                    continue;
                }
                notice = new RecallNotificationMessage(recall.optString("operator"),
                        recall.optLong("recall_time"), known.getObjectName(), false, false);
                known.setContent(notice);
                recalled = copy(known);
            }
            post(() -> {
                if (sRecallListener != null) {
                    sRecallListener.onMessageRecalled(recalled, notice);
                }
            });
        }
    }

    /** A relay message as a local one (not stored yet), or null when its type or form is unknown. */
    private Message fromWire(JSONObject wire) {
        if (wire == null) {
            return null;
        }
        Class<? extends MessageContent> type;
        synchronized (sTypes) {
            type = sTypes.get(wire.optString("object_name"));
        }
        Conversation.ConversationType conversationType;
        try {
            conversationType = Conversation.ConversationType.valueOf(wire.optString("conversation_type"));
            if (type == null) {
                throw new IllegalArgumentException("unregistered type " + wire.optString("object_name"));
            }
            MessageContent content = type.getConstructor(byte[].class)
                    .newInstance((Object) wire.optString("content").getBytes(StandardCharsets.UTF_8));
            String sender = wire.optString("sender");
            String target = TextUtils.equals(sender, currentUserId) ? wire.optString("target") : sender;
            Message message = Message.obtain(target, conversationType, content);
            message.setUId(wire.optString("message_id"));
            message.setSenderUserId(sender);
            message.setSentTime(wire.optLong("sent_time"));
            message.setSentStatus(Message.SentStatus.SENT);
            return message;
        } catch (Exception e) {
            log("dropped relay message " + wire + ": " + e);
            return null;
        }
    }

    // ---- store (callers hold lock) ----

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private Conv conv(Conversation.ConversationType type, String targetId) {
        Conv conv = conversations.get(key(type, targetId));
        if (conv == null) {
            conv = new Conv(type, targetId);
            conversations.put(key(type, targetId), conv);
        }
        return conv;
    }

    private void store(Message message, boolean unread) {
        message.setMessageId(++lastMessageId);
        Conv conv = conv(message.getConversationType(), message.getTargetId());
        conv.messages.add(message);
        conv.listed = true;
        if (unread) {
            conv.unread++;
        }
        resort(message.getConversationType(), message.getTargetId());
    }

    private void resort(Conversation.ConversationType type, String targetId) {
        Collections.sort(conv(type, targetId).messages, (a, b) -> a.getSentTime() != b.getSentTime()
                ? Long.compare(a.getSentTime(), b.getSentTime()) : Integer.compare(a.getMessageId(), b.getMessageId()));
    }

    private static Message find(Conv conv, int messageId) {
        if (conv != null && messageId > 0) {
            for (Message message : conv.messages) {
                if (message.getMessageId() == messageId) {
                    return message;
                }
            }
        }
        return null;
    }

    private Message findByUId(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (Conv conv : conversations.values()) {
                for (Message message : conv.messages) {
                    if (uid.equals(message.getUId())) {
                        return message;
                    }
                }
            }
        }
        return null;
    }

    private static Conversation snapshot(Conv conv) {
        Message latest = conv.messages.isEmpty() ? null : conv.messages.get(conv.messages.size() - 1);
        return new Conversation(conv.targetId, latest == null ? null : latest.getContent(),
                latest == null ? 0 : latest.getSentTime(), conv.unread, conv.draft);
    }

    /** Callers get copies, so what they change (extra, status) stays out of the store. */
    private static Message copy(Message source) {
        Message message = Message.obtain(source.getTargetId(), source.getConversationType(), source.getContent());
        message.setObjectName(source.getObjectName());
        message.setMessageId(source.getMessageId());
        message.setUId(source.getUId());
        message.setSenderUserId(source.getSenderUserId());
        message.setSentTime(source.getSentTime());
        message.setSentStatus(source.getSentStatus());
        message.setExtra(source.getExtra());
        return message;
    }

    // ---- main-looper delivery ----

    private static ErrorCode errorOf(Exception e) {
        if (e instanceof RelayTransport.RelayException) {
            return ErrorCode.of(((RelayTransport.RelayException) e).code);
        }
        return e instanceof IOException ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.UNKNOWN;
    }

    private static synchronized void post(Runnable runnable) {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        sMain.post(runnable);
    }

    private static <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    private static void failure(final ResultCallback<?> callback, final ErrorCode error) {
        if (callback != null) {
            post(() -> callback.onError(error));
        }
    }

    private void status(final ConnectionStatusListener.ConnectionStatus status) {
        post(() -> {
            if (sStatusListener != null) {
                sStatusListener.onChanged(status);
            }
        });
    }

    private void log(final String line) {
        Log.d(TAG, line);
        post(() -> {
            if (sLogListener != null) {
                sLogListener.onRCLogInfoOccurred(line);
            }
        });
    }
}
