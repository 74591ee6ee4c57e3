/*
 * Drives one private chat screen with the user whose IM account is im_account, reporting every
 * result back through ChatView. The constructor restores a saved draft, and start()/stop() add and
 * remove this presenter on the shared MessageEvent observable, whose update() calls route incoming
 * messages, recalls and EventBean notices. Outgoing messages are dispatched by content type to the
 * RongIMClient text or media send, or to a local insert finished by ChatService. History is paged
 * 20 at a time, first from the local store and then from the server, with isGetingMessage blocking
 * overlapping page requests. Chat info from the server is cached in chatBean, which later events
 * and blacklist calls update in place.
 */
package com.pelsalio.moyuapp.ui.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.base.httputils.NetWorkUtils;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.db.DbManager;
import com.pelsalio.moyuapp.dialog.CommonDialog;
import com.pelsalio.moyuapp.dialog.CommonTwoDialog;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.me.TopUpMoneyActivity;
import com.pelsalio.moyuapp.ui.message.bean.CallBean;
import com.pelsalio.moyuapp.ui.message.bean.ChatBean;
import com.pelsalio.moyuapp.ui.message.bean.CustomImageBean;
import com.pelsalio.moyuapp.ui.message.bean.MessageFactory;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;
import com.pelsalio.moyuapp.utils.IMUtil;
import com.pelsalio.moyuapp.utils.ToastUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Implements java.util.Observer so that MessageEvent can push received messages and EventBean
 * notices into update().
 */
public class ChatPresenter implements Observer {

    private static final String TAG = "ChatPresenter";

    /**
     * The chat partner's IM account, used as the target id for draft lookup, local inserts, recall
     * notices, first-page history and the chat info request.
     */
    private String im_account;
    private Context context;
    /**
     * Receives all results; most callbacks check it for null before use.
     */
    private ChatView mView;
    /**
     * True while a history page request is in flight; getMessage(Message) returns at once while it
     * is set, and it is cleared only when a page or an error has been delivered.
     */
    private boolean isGetingMessage = false;
    /**
     * Chat info from the last successful getChatInfo(), null until then; its msg_limit and
     * is_blocking fields are changed locally by update() and the blacklist calls without a new
     * request.
     */
    private ChatBean chatBean;

    /**
     * Stores the collaborators, then reads the conversation asynchronously, so the draft reaches
     * the view through showDraft some time after construction, never during it.
     */
    public ChatPresenter(Context context, ChatView mView, String im_account) {
        this.im_account = im_account;
        this.context = context;
        this.mView = mView;
        //获取草稿
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, im_account, new RongIMClient.ResultCallback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                // Only a non-empty draft is passed on; a null conversation or an empty draft
                // leaves the input untouched.
                if (conversation != null && !TextUtils.isEmpty(conversation.getDraft())) {
                    mView.showDraft(conversation.getDraft());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * Must be paired with stop(), because the MessageEvent singleton keeps a reference to this
     * presenter and calls update() until it is removed.
     */
    public void start() {
        //注册
        Log.d(TAG, "start: 注册监听");
        MessageEvent.getInstance().addObserver(this);
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public void sendMessage(final Message message) {
            sendMessageSon(message);
    }

    /**
     * The status is set to SENDING before dispatch so any view of the message shows it as pending.
     * Voice content takes the media path, plain text passes its own body as the push text, custom
     * images are inserted locally and finished by ChatService, and any other content is sent with
     * a summary produced by IMUtil.getMsgSummary.
     */
    public void sendMessageSon(Message message) {
        //先改变
        message.setSentStatus(Message.SentStatus.SENDING);
        if (message.getContent() instanceof HQVoiceMessage) {
            sendNewMediaMsg(message, "[语音]");
        } else if (message.getContent() instanceof TextMessage) {
            sendTextMsg(message, ((TextMessage) message.getContent()).getContent());
        } else if (message.getContent() instanceof CustomImageBean) {
            sendImageMessage(message, "[图片]");
        } else {
            sendTextMsg(message, IMUtil.getMsgSummary(message.getContent()));
        }
    }

    /**
     * Images are not sent here: the content is stored as an outgoing message with SENDING status
     * and a sent time one second past the current clock, shown right away, and then handed to
     * ChatService, which runs the rest of the send in the background.
     */
    private void sendImageMessage(Message message, String content) {
        // 插入消息
        RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, im_account, Message.SentStatus.SENDING, message.getContent(), 1000 + System.currentTimeMillis(),
                new RongIMClient.ResultCallback<Message>() {

                    @Override
                    public void onSuccess(final Message m) {
                        //计入msg列表,修改状态
                        if (mView != null)
                            mView.showMessage(m);
                        // The Intent carries m, the message returned by the insert with its local
                        // message id, not the message passed in.
                        Intent changeMsgStatusService = new Intent(context, ChatService.class);
                        changeMsgStatusService.putExtra("message", m);
                        context.startService(changeMsgStatusService);//后台继续完成这个任务,然后更新UI
                    }

                    // If the insert fails, nothing is shown and ChatService is not started.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * onAttached fires once the message has been stored locally, so it is shown before the network
     * result; onSuccess and onError then update that same entry.
     */
    private void sendTextMsg(Message message, String content) {
        RongIMClient.getInstance().sendMessage(message, content, null, new IRongCallback.ISendMessageCallback() {
            //消息进数据库
            @Override
            public void onAttached(Message message) {
                if (mView == null) {
                    return;
                }
                mView.showMessage(message);
            }

            //发送成功回调
            @Override
            public void onSuccess(final Message message) {
                if (mView == null) {
                    return;
                }
                mView.onSendMessageSuccess(message);
            }

            //发送失败回调
            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (mView == null) {
                    return;
                }
                Log.d(TAG, "onError: 消息发送失败" + errorCode);
                // The failure is reported by message id so the view can mark the entry it already
                // shows from onAttached.
                mView.onSendMessageFail(errorCode, message.getMessageId());
            }
        });
    }

    /**
     * Same callback flow as sendTextMsg, except that the voice file is uploaded first; progress
     * and cancel events are ignored, so no upload progress reaches the view.
     */
    private void sendNewMediaMsg(Message message, String content) {
        RongIMClient.getInstance().sendMediaMessage(message, content, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (mView == null) {
                    return;
                }
                mView.showMessage(message);
            }

            @Override
            public void onSuccess(final Message message) {
                if (mView == null) {
                    return;
                }
                // The cast to HQVoiceMessage holds because sendMessageSon, the only caller, routes
                // here just messages with that content.
                Log.d(TAG, "onSuccess: 发送音频消息成功 " + ((HQVoiceMessage) message.getContent()).getFileUrl());
                mView.onSendMessageSuccess(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (mView == null) {
                    return;
                }
                mView.onSendMessageFail(errorCode, message.getMessageId());
            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onProgress(Message message, int i) {
            }
        });
    }

    /**
     * 撤回消息
     *
     * @param message
     */
    public void revokeMessage(final Message message) {


        // On success, a new Message wraps the recall notification and takes the original message
        // id, so the view replaces the recalled entry in place instead of adding a new row.
        RongIMClient.getInstance().recallMessage(message, null, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage recallNotificationMessage) {
                Log.d(TAG, "revoke success");
                Message messageReal = Message.obtain(im_account, Conversation.ConversationType.PRIVATE, recallNotificationMessage);
                messageReal.setMessageId(message.getMessageId());
                if (mView != null)
                    mView.showRevokeMessage(messageReal);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.d(TAG, "revoke error " + e);
                // Error codes are compared by numeric value. For RC_RECALL_PARAMETER_INVALID only,
                // the message is deleted locally and a recall notice is built by hand, with the
                // target id, a time one second ahead of now and the original object name. It is
                // shown under the old id, then inserted as a SENT outgoing message so it stays in
                // local history. The insert has no callback, so its outcome is not observed. Any
                // other error is only logged.
                if (e.getValue() == RongIMClient.ErrorCode.RC_RECALL_PARAMETER_INVALID.getValue()) {
                    RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.e("info", "aBoolean=" + aBoolean);
                            RecallNotificationMessage recallNotificationMessage = new RecallNotificationMessage(message.getTargetId(), System.currentTimeMillis() + 1000, message.getObjectName(), true, true);

                            Message messageReal = Message.obtain(im_account, Conversation.ConversationType.PRIVATE, recallNotificationMessage);
                            messageReal.setMessageId(message.getMessageId());
                            mView.showRevokeMessage(messageReal);

                            RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, im_account,
                                    Message.SentStatus.SENT, recallNotificationMessage, System.currentTimeMillis() + 1000, null);

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on every MessageEvent notification. A Message, or null, counts as an incoming message.
     * A recall notice is shown whatever its target. A message from this chat partner is shown. One
     * from anyone else only refreshes the unread total. Any message with a target id clears
     * msg_limit on the cached bean. An EventBean either sets msg_limit to 1 when its chat user id
     * matches the cached user, or reloads chat info after a successful payment.
     */
    @Override
    public void update(java.util.Observable observable, final Object myObject) {
        //接收消息回调
        Log.d(TAG, "update: ===================================");
        if (observable instanceof MessageEvent.MyObservable) {
            // Null passes this test and casts without error; the message != null checks below then
            // make it a no-op.
            if (myObject instanceof Message || myObject == null) {
                final Message message = (Message) myObject;
                if (message != null && message.getContent() instanceof RecallNotificationMessage) {
                    mView.showRevokeMessage(message);
                } else {
                    if (message != null && !TextUtils.isEmpty(message.getTargetId())) {
                        if (TextUtils.equals(message.getTargetId(), im_account)) {
                            mView.showReceive(message);
                        } else
                            getMessageCount();
                        // This runs after the inner if/else, so msg_limit is cleared for a message
                        // from any conversation, not only this one.
                        if (chatBean != null)
                            chatBean.setMsg_limit(0);
                    }
                }
             } else if(myObject instanceof EventBean){
                EventBean eventBean = (EventBean) myObject;
                if(eventBean.isMsg_chat_limit()){
                    if(chatBean != null && chatBean.getUser_info() != null && chatBean.getUser_info().getUser_id() == eventBean.getChat_user_id()){
                        chatBean.setMsg_limit(1);
                    }
                } else if(eventBean.isPay_success()){
                    getChatInfo();
                }
            }
        }
    }

    /**
     * Asks for the unread total across all private conversations and passes it to the view; errors
     * are ignored.
     */
    public void getMessageCount() {
        RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (mView != null)
                    mView.getMessageCount(integer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.PRIVATE);
    }

    /**
     * 加载历史消息
     */
    private final int LAST_MESSAGE_NUM = 20;

    /**
     * Loads the page older than the given message, or the newest page when message is null.
     * JT:Undefined entries are dropped. If nothing is left locally, the same anchor is passed to
     * the remote fetch, and the flag stays set until that fetch answers.
     */
    public void getMessage(final io.rong.imlib.model.Message message) {
        if (isGetingMessage) {
            return;
        }
        isGetingMessage = true;
        // The flag is already set here, and it is cleared by the callbacks inside
        // getMessage(String).
        if (message == null) {
            getMessage(im_account);
        } else {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, message.getTargetId(), message.getMessageId(), LAST_MESSAGE_NUM, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (messages == null)
                        messages = new ArrayList<>();
                    for (int i = 0; i < messages.size(); i++) {
                        // After a removal, i-- keeps the index on the element that shifted down;
                        // e.g. with [A, U, B] where U is undefined, U is removed at i=1, i drops
                        // to 0 and the loop's i++ then visits B at 1.
                        if (messages.get(i).getObjectName() != null && messages.get(i).getObjectName().equals("JT:Undefined")) {
                            messages.remove(i);
                            i--;
                        }
                    }
                    // An empty local page, including one emptied by the filter, falls back to the
                    // server.
                    if (messages.size() <= 0) {
                        getHistoryMsgInRemote(message);
                    } else {
                        isGetingMessage = false;
                        if (mView != null && messages != null) {
                            List<com.pelsalio.moyuapp.ui.message.bean.Message> messageList = new ArrayList<>();
                            // Each kept entry is put at index 0, so the view gets the list in
                            // reverse of the SDK order: [m3, m2, m1] becomes [m1, m2, m3]. Its
                            // extra comes from IMUtil.isHasTime against the next SDK entry, and
                            // the last entry, which has no neighbour, gets "1".
                            for (int i = 0; i < messages.size(); i++) {
                                com.pelsalio.moyuapp.ui.message.bean.Message messageObj = MessageFactory.getMessage(messages.get(i));
                                // Entries MessageFactory cannot convert (null) and entries with
                                // DESTROYED or CANCELED status are skipped, though they still act
                                // as the neighbour for the entry before them.
                                if (messageObj != null && messages.get(i).getSentStatus() != Message.SentStatus.DESTROYED && messages.get(i).getSentStatus() != Message.SentStatus.CANCELED) {
                                    if (i != messages.size() - 1) {
                                        messageObj.getMessage().setExtra(IMUtil.isHasTime(messageObj.getMessage(), messages.get(i + 1)));
                                        messageList.add(0, messageObj);
                                    } else {
                                        messageObj.getMessage().setExtra("1");
                                        messageList.add(0, messageObj);
                                    }
                                }
                            }
                            mView.showMessage(messageList);
                        }
                    }
                }

                // The flag is cleared and the view still gets a call, with an empty list, so each
                // request ends in exactly one showMessage.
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
    }

    /**
     * 加载历史消息
     */
    public void getMessage(final String targetId) {

        // Passing -1 as the starting message id asks for the latest messages, up to
        // LAST_MESSAGE_NUM of them, for targetId.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, LAST_MESSAGE_NUM, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages == null)
                    messages = new ArrayList<>();
                Log.d(TAG, "onSuccess: 获得本地历史消息 " + messages.size());
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getObjectName() != null && messages.get(i).getObjectName().equals("JT:Undefined")) {
                        messages.remove(i);
                        i--;
                    }
                    // Also drops an entry whose id equals the one just before it, which removes
                    // only adjacent duplicates; e.g. ids [7, 7, 6] become [7, 6], while [7, 6, 7]
                    // stays as it is.
                    if (i > 0 && messages.get(i).getMessageId() == messages.get(i - 1).getMessageId()) {
                        messages.remove(i);
                        i--;
                    }
                }

                if (messages.size() <= 0) {
                    //本地没有历史消息,从远端拉取第一页
                    getHistoryMsgInRemote(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, null));
                } else {
                    isGetingMessage = false;
                    if (mView != null && messages != null) {
                        List<com.pelsalio.moyuapp.ui.message.bean.Message> messageList = new ArrayList<>();
                        for (int i = 0; i < messages.size(); i++) {
                            com.pelsalio.moyuapp.ui.message.bean.Message messageObj = MessageFactory.getMessage(messages.get(i));
                            if (messageObj != null && messages.get(i).getSentStatus() != Message.SentStatus.DESTROYED && messages.get(i).getSentStatus() != Message.SentStatus.CANCELED) {
                                if (i != messages.size() - 1) {
                                    messageObj.getMessage().setExtra(IMUtil.isHasTime(messageObj.getMessage(), messages.get(i + 1)));
                                    messageList.add(0, messageObj);
                                } else {
                                    messageObj.getMessage().setExtra("1");
                                    messageList.add(0, messageObj);
                                }
                            }
                        }
                        mView.showMessage(messageList);
                    }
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
     * 远端拉取历史消息
     *
     * @param lastmessage
     */
    private void getHistoryMsgInRemote(Message lastmessage) {
        // Pages from the server for messages sent before the anchor's sent time, then converts,
        // filters and reverses them exactly as the local loaders do, except that JT:Undefined
        // entries are not removed.
        RongIMClient.getInstance().getRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, lastmessage.getTargetId(), lastmessage.getSentTime(), LAST_MESSAGE_NUM, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                isGetingMessage = false;
                if (messages == null)
                    messages = new ArrayList<>();
                // The flag is cleared before this check, so a missing view cannot leave later
                // history requests blocked.
                if (mView == null) {
                    return;
                }
                List<com.pelsalio.moyuapp.ui.message.bean.Message> messageList = new ArrayList<>();
                for (int i = 0; i < messages.size(); i++) {
                    com.pelsalio.moyuapp.ui.message.bean.Message messageObj = MessageFactory.getMessage(messages.get(i));
                    if (messageObj != null && messages.get(i).getSentStatus() != Message.SentStatus.DESTROYED && messages.get(i).getSentStatus() != Message.SentStatus.CANCELED) {
                        if (i != messages.size() - 1) {
                            messageObj.getMessage().setExtra(IMUtil.isHasTime(messageObj.getMessage(), messages.get(i + 1)));
                            messageList.add(0, messageObj);
                        } else {
                            messageObj.getMessage().setExtra("1");
                            messageList.add(0, messageObj);
                        }
                    }
                }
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
     * 清空本地未读数
     *
     * @param userId
     */
    public void readMessages(String userId) {
        // Clears the unread status of userId's private conversation in the local store; the result
        // is only logged.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, userId, new RongIMClient.ResultCallback<Boolean>() {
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

    /**
     * Stores the draft for conversation id; the constructor shows it again the next time a
     * presenter opens for that account.
     */
    public void saveDraft(String id, String draft) {
        RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, id, draft, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.d(TAG, "onSuccess: 存储草稿 " + aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "onError: 存储草稿失败  " + errorCode);

            }
        });
    }

    public void voicecall(int target_user_id, String target_im_account) {

        if (!NetWorkUtils.isNetworkAvailable(context)) {
        }
    }

    /**
     * Deletes the message from the local store by id, then asks the view to drop it; a failure
     * only shows a toast, and the view is left unchanged.
     */
    private void delImageMessage(final Message message) {
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.e("info", "aBoolean=" + aBoolean);

                if (mView != null) {
                    mView.delErrorImage(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                ToastUtil.showToast("删除失败");
            }
        });
    }

    /**
     * Returns null until getChatInfo() has succeeded once.
     */
    public ChatBean getChatBean() {
        return chatBean;
    }

    /**
     * Posts im_account and tags the request with this presenter in OkGo. On a non-null result, the
     * view receives the whole bean first, then the user info is written through the conversation
     * DAO and sent to the view on its own. The bean is cached last, so getChatBean() still returns
     * the old value during those view callbacks.
     */
    public void getChatInfo() {
        OkGo.<LzyResponse<ChatBean>>post("https://api.chatservice.example:9501/message/chat/info")
                .tag(this)
                .params("chat_im_account", im_account)
                .execute(new JsonCallback<LzyResponse<ChatBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<ChatBean>> response) {
                        Log.e("yyyy", "onSuccess");
                        if (response.body().data != null) {
                            if(mView!=null){
                                mView.getChatInfoSucc(response.body().data);
                            }
                            if(response.body().data.getUser_info()!=null ){
                                DbManager.getInstance().getConversationDataDao().update(response.body().data.getUser_info());
                                if(mView!=null){
                                    mView.getChatInfoSucc(response.body().data.getUser_info());
                                }
                            }
                            chatBean = response.body().data;
                        }
                    }

                    // No handling beyond JsonCallback's own, so the view is not told about the
                    // failure and chatBean keeps its old value.
                    @Override
                    public void onError(Response<LzyResponse<ChatBean>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * On success, is_blocking on the cached bean is set to 0 to match the server; if chat info has
     * not been loaded, only the toast appears.
     */
    public void user_black_remove(int black_user_id) {
        //移除黑名单
        OkGo.<LzyResponse>post("https://api.chatservice.example:9501/user/black/remove")
                .params("black_user_id", black_user_id)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new JsonCallback<LzyResponse>() {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        ToastUtil.showToast("移除成功");
                        if (chatBean != null) {
                            chatBean.setIs_blocking(0);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }


    /**
     * Mirror of user_black_remove: on success, is_blocking on the cached bean becomes 1, and
     * nothing is cached when chatBean is still null.
     */
    public void user_black_add(int black_user_id) {
        //加入黑名单
        OkGo.<LzyResponse>post("https://api.chatservice.example:9501/user/black/add")
                .params("black_user_id", black_user_id)
                .cacheMode(CacheMode.NO_CACHE)
                .tag(this)
                .execute(new JsonCallback<LzyResponse>() {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        ToastUtil.showToast("拉黑成功");
                        if (chatBean != null) {
                            chatBean.setIs_blocking(1);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    /**
     * Asks the server whether a call to target_user_id may start. The outgoing call is launched
     * only when permit is 1 and user info is present, and it uses the IM account from the
     * response, not im_account. Any other permit value does nothing.
     */
    public void index_call(final int target_user_id) {
        OkGo.<LzyResponse<CallBean>>post("https://api.chatservice.example:9501/index/call")
                .params("host_user_id", target_user_id)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CallBean>>() {

                    @Override
                    public void onSuccess(Response<LzyResponse<CallBean>> response) {
                        if (response.body().data != null && response.body().data.getPermit() == 1) {//可以拨打
                            if (response.body().data.getUser_info() != null) {
                                ShengWangProxy.getInstance().launchCallOut(response.body().data.getUser_info().getIm_account());
                            }
                        }
                    }

                    // Apart from JsonCallback's default handling, only the two ret codes checked
                    // below get a dialog; every other code shows nothing more.
                    @Override
                    public void onError(Response<LzyResponse<CallBean>> response) {
                        super.onError(response);
                        // Both dialogs and the top-up Intent are built with context, so a null
                        // context or a missing response body skips them.
                        if (response.body() != null && context != null) {
                            if (response.body().ret == 100009) {//尚未首次充值
                                CommonDialog dialog = new CommonDialog(context, "温馨提示");
                                dialog.setShowHint("你尚未完成首次充值，请充值后再试~");
                                dialog.setOkText("去充值");
                                dialog.setCancalText("取消");
                                dialog.setOnItemClickLis(new CommonDialog.OnItemClickLis() {
                                    @Override
                                    public void onClickOk() {
                                        Intent intent = new Intent(context, TopUpMoneyActivity.class);
                                        context.startActivity(intent);
                                    }
                                });
                                dialog.show();
                            } else if (response.body().ret == 100014) {//对方忙
                                CommonTwoDialog dialog = new CommonTwoDialog(context, "温馨提示");
                                dialog.setShowHint("对方忙或手机不在身边，请稍后再试");
                                dialog.show();
                            }
                        }
                    }
                });
    }
}
