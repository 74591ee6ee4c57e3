/*
 * Loads and streams the messages of one SYSTEM conversation, fixed to a single target id, into a
 * SysPushView. After start registers it with the MessageEvent singleton, update forwards each
 * incoming message for that id to showReceive, until stop unregisters it. History is paged 20 at a
 * time: local pages are filtered, and an empty result falls back to the server through
 * getHistoryMsgInRemote. The isGetingMessage flag blocks overlapping paged loads and is cleared
 * when a load finishes, whether it returns data, an empty page or an error.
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
 * Registered with MessageEvent between start and stop; while registered it pushes matching
 * messages straight to mView.
 */
public class SysPushPresenter implements Observer {
    private static final String TAG = "ChatPresenter";
    private SysPushView mView; // 消息接口
    /**
     * Number of messages requested per local or remote page.
     */
    private final int LAST_MESSAGE_NUM = 20; // 以每页20条加载历史消息记录
    private Context context;
    /**
     * Guards getMessage(Message): true from the start of a paged load until a callback finishes
     * it, so further refresh requests in that window are ignored.
     */
    private boolean isGetingMessage = false; // 防止重复调用加载消息

    public SysPushPresenter(Context context, SysPushView view) {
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
        // Only notifications from MessageEvent.MyObservable are handled.
        if (!(o instanceof MessageEvent.MyObservable)) {
            return;
        }
        // A null arg gets past this test and is then rejected below; any arg that is not a Message
        // is skipped.
        if (arg instanceof Message || arg == null) {
            Message message = (Message) arg;
            // Messages with an empty target id, or one that differs from this screen's fixed id,
            // never reach the view.
            if (message == null || TextUtils.isEmpty(message.getTargetId()) || !TextUtils.equals(message.getTargetId(), "c9d558c368326d100f5c173a117f2fe9")) {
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
        // Returns at once while an earlier load is still running.
        if (isGetingMessage) {
            return;
        }
        isGetingMessage = true;
        // Without an anchor there is nothing older to fetch, so the newest page is loaded; the
        // flag stays set until that load's callbacks clear it.
        if (message == null) { // 还没有消息时加载最新的本地消息
            getMessage(); // 加载本地历史消息
            return;
        }
        // Requests up to 20 locally stored SYSTEM messages, anchored on the given message's id;
        // the activity passes its top row here.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "c9d558c368326d100f5c173a117f2fe9",
                message.getMessageId(), LAST_MESSAGE_NUM, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                        }
                        // Removes JT:Undefined entries in place; i-- makes the next pass look at
                        // the element that moved into the freed slot, so consecutive matches are
                        // all removed.
                        for (int i = 0; i < messageList.size(); i++) {
                            if (messageList.get(i).getObjectName() != null && messageList.get(i).getObjectName().equals("JT:Undefined")) {
                                messageList.remove(i);
                                i--;
                            }
                        }
                        // If nothing is left after filtering, the server is queried with the same
                        // anchor, and the flag is not cleared until that request ends.
                        if (messageList.size() <= 0) {
                            getHistoryMsgInRemote(message);
                        } else {
                            isGetingMessage = false;
                            if (mView == null || messageList == null) {
                                return;
                            }
                            // The page is reversed before it is handed to the view, which prepends
                            // it or, on a first load, shows it scrolled to the end.
                            Collections.reverse(messageList);
                            mView.showMessage(messageList);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Even on failure the flag is cleared and the view receives an empty list,
                        // so a refresh in progress can end.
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
        // An anchor id of -1 selects the newest page. A direct call, as the activity makes in
        // init, skips the flag check and does not set the flag, though every callback below clears
        // it.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "c9d558c368326d100f5c173a117f2fe9",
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
                            // Removes an entry with the same message id as the one before it.
                            if (i > 0) {
                                // Example: ids [7, 7, 6]; at i=1 the id equals that at i=0, so
                                // index 1 is removed and i returns to 0, giving [7, 6]. Repeats
                                // that are not adjacent are kept, and when a filter removal leaves
                                // i at -1, the i > 0 guard skips this comparison.
                                if (messageList.get(i).getMessageId() == messageList.get(i - 1).getMessageId()) {
                                    messageList.remove(i);
                                    i--;
                                }
                            }
                        }
                        if (messageList.size() <= 0) {
                            // The remote query is anchored on a newly obtained message for the
                            // same target id, with a PRIVATE type and no content; only its sent
                            // time is read, as the time bound.
                            getHistoryMsgInRemote(Message.obtain("c9d558c368326d100f5c173a117f2fe9", Conversation.ConversationType.PRIVATE, null));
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

        // Pulls up to 20 SYSTEM messages from the server before the anchor's sent time; this
        // result skips the object-name filter and id deduplication that local pages get.
        RongIMClient.getInstance().getRemoteHistoryMessages(Conversation.ConversationType.SYSTEM, "c9d558c368326d100f5c173a117f2fe9", message.getSentTime(),
                LAST_MESSAGE_NUM, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messageList) {
                        // Cleared first so that, even with no view, the next load is not blocked.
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
        // Marks the SYSTEM conversation with the given target id as read; success and failure are
        // only logged.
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
