/*
 * Callbacks from ChatPresenter and ChatInput into the chat screen: incoming, sent, revoked and
 * failed messages, loaded history, draft text, chat-partner info, message count and input actions.
 */
package com.pelsalio.moyuapp.ui.message;

import com.pelsalio.moyuapp.db.bean.ConversationBean;
import com.pelsalio.moyuapp.ui.message.bean.ChatBean;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * The chat screen as ChatPresenter and ChatInput see it.
 */
public interface ChatView {

    /**
     * There are two showMessage overloads: this one takes a single IM message, and the list one
     * takes the app's own Message beans.
     */
    void showMessage(io.rong.imlib.model.Message message);

    void showReceive(io.rong.imlib.model.Message message);

    void showMessage(List<com.pelsalio.moyuapp.ui.message.bean.Message> messageList);

    void showRevokeMessage(io.rong.imlib.model.Message message);

    void onSendMessageSuccess(io.rong.imlib.model.Message message);

    void onSendMessageFail(RongIMClient.ErrorCode errorCode, int messageId);

    void sendImage();

    void sendText();

    void sendVoice(String path, int time);

    void showDraft(String draft);

    void getChatInfoSucc(ChatBean data);

    void getChatInfoSucc(ConversationBean conversationBean);

    void getMessageCount(int messageCount);

    void delErrorImage(io.rong.imlib.model.Message message);

    void keyboardShow();
}
