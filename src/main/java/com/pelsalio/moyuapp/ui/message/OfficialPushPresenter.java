/*
 * Loads the messages of one SYSTEM conversation, tied to a single fixed target id, and hands them
 * to an OfficialPushView. start registers the presenter with the MessageEvent singleton so update
 * can pass matching incoming messages to showReceive, and stop must be called to unregister it.
 * History loads try the local store first, one page of 20 at a time, filter the page, and fall
 * back to getHistoryMsgInRemote only when nothing is left. The isGetingMessage flag is shared by
 * the three loaders and is cleared once a load ends, whether it returns data, an empty page or an
 * error.
 */
package com.pelsalio.moyuapp.ui.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelsalio.moyuapp.ui.main.MessageEvent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as an Observer so MessageEvent can push live messages to it; it stays registered, and keeps
 * forwarding to mView, until stop is called.
 */
public class OfficialPushPresenter implements Observer {
    private static final String TAG = "ChatPresenter";
    private OfficialPushView mView; // 消息接口
    /**
     * Page size used for both local and server history requests.
     */
    private final int LAST_MESSAGE_NUM = 20; // 以每页20条加载历史消息记录
    private Context context;
    /**
     * Set when a paged load begins and cleared when it ends; while it is set, getMessage(Message)
     * returns at once, so repeated pull-to-refresh triggers are dropped rather than queued.
     */
    private boolean isGetingMessage = false; // 防止重复调用加载消息

    public OfficialPushPresenter(Context context, OfficialPushView view) {
        this.context = context;
        this.mView = view;
    }

    public void start() {
        Log.d(TAG, "start: 注册监听");
        MessageEvent.getInstance().addObserver(this); // 注册监听消息更新
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this); // 取消注册
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.d(TAG, "update: ===================================");
        // Ignores notifications from any Observable other than MessageEvent.MyObservable.
        if (!(o instanceof MessageEvent.MyObservable)) {
            return;
        }
        // A null arg passes this test but is rejected by the check below; args that are not
        // Messages are ignored.
        if (arg instanceof Message || arg == null) {
            Message message = (Message) arg;
            // Only messages addressed to this presenter's fixed target id reach the view; all
            // others, and those with an empty target id, are dropped.
            if (message == null || TextUtils.isEmpty(message.getTargetId()) || !TextUtils.equals(message.getTargetId(), "229d249c43b43ff79e713d7f99af4630")) {
                return;
            }
            mView.showReceive(message);
        }
    }

    /**
     * 获取历史消息
     *
     * @param message 传入开始的消息，如果已经有消息是加载更多,没有就传null
     */
    public void getMessage(final Message message) {
        // A second request while one is in flight is ignored.
        if (isGetingMessage) {
            return;
        }
        isGetingMessage = true;
        // With no anchor message there is nothing to page back from, so the newest page is loaded
        // instead; the flag stays set and that load's callbacks clear it.
        if (message == null) { // 还没有消息时加载最新的本地消息
            getMessage(); // 加载本地历史消息
            return;
        }
        // Asks the local store for up to 20 messages of the SYSTEM conversation, anchored on the
        // given message's id.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "229d249c43b43ff79e713d7f99af4630",
                message.getMessageId(), LAST_MESSAGE_NUM, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                        }
                        // Drops entries whose object name is JT:Undefined; decrementing i after a
                        // remove re-checks the element that shifted into slot i. For names
                        // [JT:Undefined, X], index 0 is removed, i becomes -1, and the loop
                        // resumes at 0 on X.
                        for (int i = 0; i < messageList.size(); i++) {
                            if (messageList.get(i).getObjectName() != null && messageList.get(i).getObjectName().equals("JT:Undefined")) {
                                messageList.remove(i);
                                i--;
                            }
                        }
                        // An empty page, whether the store returned nothing or every entry was
                        // filtered out, goes on to the server; the flag stays set until that
                        // request finishes.
                        if (messageList.size() <= 0) {
                            getHistoryMsgInRemote(message);
                        } else {
                            isGetingMessage = false;
                            if (mView == null || messageList == null) {
                                return;
                            }
                            // Reversed before display; the view either prepends the page above its
                            // rows or shows it with the last row in view.
                            Collections.reverse(messageList);
                            mView.showMessage(messageList);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // An error still clears the flag and gives the view an empty list, so the
                        // view can end its loading state.
                        isGetingMessage = false;
                        Log.e(TAG, "get message error：" + errorCode);
                        if (mView != null) {
                            mView.showMessage(new ArrayList<>());
                        }
                    }
                });
    }

    /**
     * 获取最后20条消息(默认)
     */
    public void getMessage() {
        // Passing -1 as the anchor id asks for the newest page. When this method is called
        // directly rather than through getMessage(Message), the busy flag is not set first, though
        // its callbacks still clear it.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "229d249c43b43ff79e713d7f99af4630",
                -1, LAST_MESSAGE_NUM, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                        }
                        Log.d(TAG, "onSuccess: 获得本地历史消息 " + messageList.size());
                        for (int i = 0; i < messageList.size(); i++) {
                            if (messageList.get(i).getObjectName() != null && messageList.get(i).getObjectName().equals("JT:Undefined")) {
                                messageList.remove(i);
                                i--;
                            }
                            // Collapses an entry whose message id equals the one before it.
                            if (i > 0) {
                                // For ids [9, 9, 8], at i=1 the ids match, so entry 1 is removed
                                // and i drops back to 0, leaving [9, 8]; only neighbours are
                                // compared. After a filter removal at i=0, i is -1 and the i > 0
                                // guard skips this check.
                                if (messageList.get(i).getMessageId() == messageList.get(i - 1).getMessageId()) {
                                    messageList.remove(i);
                                    i--;
                                }
                            }
                        }
                        if (messageList.size() <= 0) {
                            // With nothing local, the server is asked instead, anchored on a fresh
                            // message object that carries only the target id and a PRIVATE type;
                            // its sent time is used as the time bound of the remote query.
                            getHistoryMsgInRemote(Message.obtain("229d249c43b43ff79e713d7f99af4630", Conversation.ConversationType.PRIVATE, null));
                        } else {
                            isGetingMessage = false;
                            if (mView == null || messageList == null) {
                                return;
                            }
                            Collections.reverse(messageList);
                            mView.showMessage(messageList);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        isGetingMessage = false;
                        Log.e(TAG, "get message error：" + errorCode);
                        if (mView != null) {
                            mView.showMessage(new ArrayList<>());
                        }
                    }
                });
    }

    /**
     * 从服务器拉取历史消息
     */
    private void getHistoryMsgInRemote(Message message) {

        // Fetches up to 20 messages of the SYSTEM conversation from the server, with the anchor's
        // sent time as the bound; unlike local pages, this result is not filtered or deduplicated.
        RongIMClient.getInstance().getRemoteHistoryMessages(Conversation.ConversationType.SYSTEM, "229d249c43b43ff79e713d7f99af4630", message.getSentTime(),
                LAST_MESSAGE_NUM, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        // The flag is cleared before the view check, so a missing view cannot
                        // leave later loads blocked.
                        isGetingMessage = false;
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                        }
                        if (mView == null) {
                            return;
                        }
                        Collections.reverse(messageList);
                        mView.showMessage(messageList);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        isGetingMessage = false;
                        Log.e(TAG, "get message error：" + errorCode);
                        if (mView != null) {
                            mView.showMessage(new ArrayList<>());
                        }
                    }
                });
    }

    /**
     * 把消息设置已读
     */
    public void readMessages(String targetId) {
        // Clears the unread status of the SYSTEM conversation with the given target id; both
        // outcomes are only logged.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.d(TAG, "onSuccess: 设置已读 " + aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "onError: 设置已读失败 " + errorCode);
            }
        });
    }
}
