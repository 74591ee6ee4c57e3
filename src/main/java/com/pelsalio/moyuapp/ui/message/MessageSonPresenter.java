/*
 * Builds and refreshes the list of private IM conversations for a message screen, and relays IM
 * connection state to it. The constructor registers the presenter with MessageEvent's shared
 * observable, so update() runs on new messages, on certain EventBean flags and on
 * connection-status changes. A refresh gets private conversations from RongIMClient and pairs each
 * one with a ConversationBean cached in the local database. It shows the list at once, then
 * fetches from the server the profiles of targets missing from the cache, stores them, and shows
 * the same list again. isGetDataIng guards conversationList between these steps, so only one
 * profile request runs at a time.
 */
package com.pelsalio.moyuapp.ui.message;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.base.httputils.NetWorkUtils;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.db.DbManager;
import com.pelsalio.moyuapp.db.bean.ConversationBean;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.message.bean.ChatUserListBean;
import com.pelsalio.moyuapp.ui.message.bean.NomalConversation;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessageSonPresenter implements Observer {
    private MessageSonView mView;
    /**
     * Rebuilt on each refresh and filled in again by the profile callback; the view gets this same
     * instance both times.
     */
    private List<NomalConversation> conversationList = new ArrayList<>();//最近联系人列表
    private boolean isInitCache = false;
    /**
     * Set before the profile request and cleared in onFinish; while it is true, later profile
     * requests are dropped, not queued.
     */
    private boolean isGetDataIng;//是否正在通过用户id获取用户头像昵称
    private Context mContext;

    public MessageSonPresenter(Context mContext, MessageSonView mView) {
        // Registration happens before the fields are set, so update() can be reached as soon as
        // the presenter exists.
        MessageEvent.getInstance().addObserver(this);
        this.mView = mView;
        this.mContext = mContext;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only notifications from MessageEvent.MyObservable are handled; the argument's runtime
        // type picks the branch.
        if (o instanceof MessageEvent.MyObservable) {
            if (arg instanceof Message) {
                refreshConversationListSon();
            } else if (arg instanceof EventBean) {
                EventBean data = (EventBean) arg;
                // The flags are checked in this order and only the first true one acts; the
                // hand-update and offline-message flags both reload the conversation list.
                if (data.isHandUpdate()) {
                    refreshConversationListSon();
                } else if (data.isOutLineMessage()) {
                    refreshConversationListSon();
                } else if (data.isOne_key_hi_finish()) {
                    getRec_list();
                }

            } else if (arg instanceof RongIMClient.ConnectionStatusListener.ConnectionStatus) {
                RongIMClient.ConnectionStatusListener.ConnectionStatus data = (RongIMClient.ConnectionStatusListener.ConnectionStatus) arg;
                Log.e("main", "(RongIMClient.ConnectionStatusListener.ConnectionStatus) data" + data);
                // Maps IM status to the view's int codes: CONNECTED 1, DISCONNECTED 3,
                // SERVER_INVALID 6, NETWORK_UNAVAILABLE 0; any other status leaves the view as it
                // is.
                switch (data) {
                    case CONNECTED://连接成功。
                        mView.refRongYunState(1);
                        Log.e("main", "onSuccess: ccc登录成功===================================");
                        break;
                    case DISCONNECTED://断开连接。
                        Log.d("TAG", "update: DISCONNECTED==================");
                        mView.refRongYunState(3);
                        break;
                    case SERVER_INVALID:
                        mView.refRongYunState(6);
                        break;
                    case NETWORK_UNAVAILABLE:
                        mView.refRongYunState(0);
                        break;
                }
            }
        }
    }

    public void refreshConversationListSon() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null list is treated as not ready yet and retried after 2000 ms; the retry
                // repeats for as long as the result stays null.
                if (conversations == null) {
                    if (mContext != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshConversationListSon();
                            }
                        }, 2000);
                    }
                } else {
                    initConversationList(conversations);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // Only IPC_DISCONNECT triggers the 2000 ms retry; any other error leaves the
                // current list on screen.
                if (e == RongIMClient.ErrorCode.IPC_DISCONNECT) {
                    if (mContext != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshConversationListSon();
                            }
                        }, 2000);
                    }
                }
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    /**
     * Keeps the order the IM client returned. Each conversation gets a row even without cached
     * profile data, and each target id missing from the cache goes into a comma-separated string
     * for one batch server lookup.
     */
    private void initConversationList(List<Conversation> conversations) {
        conversationList.clear();
        //id集合，格式 id,id,id
        StringBuilder builder = new StringBuilder();
        if (conversations != null) {
            for (int i = 0; i < conversations.size(); i++) {
                if (conversations.get(i) != null) {
                    // Local lookup by target id; a miss adds the id to the batch, and the row
                    // still shows with no profile bean.
                    ConversationBean conversationBean = DbManager.getInstance().getConversationDataDao().queryOne(conversations.get(i).getTargetId());
                    NomalConversation nomalConversation = new NomalConversation();
                    if (conversationBean == null) {
                        //如果为空，则去服务器获取
                        if (conversations.get(i).getTargetId() != null) {
                            builder.append(conversations.get(i).getTargetId());
                            builder.append(",");
                        }
                    } else {
                        //为了获取用户信息
                        nomalConversation.setConversationBean(conversationBean);
                    }
                    //设置最近会话一条数据
                    nomalConversation.setConversation(conversations.get(i));
                    conversationList.add(nomalConversation);
                }
            }
            // The view is updated before the network call, so uncached rows appear at once and are
            // filled in when the profile callback shows the list again.
            mView.initViewRef(conversationList);
            if (builder.length() > 0) {
                // Drops the trailing comma: targets "a" and "b" build "a,b," and send "a,b".
                getUsers_info_list(builder.substring(0, builder.length() - 1));
            }

        } else {
            // A null list shows an empty list instead of leaving the old rows.
            mView.initViewRef(new ArrayList<>());
        }
    }

    /**
     * 获取聊天用户
     */
    private void getUsers_info_list(String im_accounts) {
        Log.e("info", "getUsers_info_list " + " im_accounts=" + im_accounts);
        // With no network it returns without touching isGetDataIng, so the missing profiles are
        // only asked for on a later refresh.
        if (!NetWorkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        if (isGetDataIng) {
            return;
        }
        isGetDataIng = true;
        // Tagging with the context lets OkGo cancel this request by that tag.
        OkGo.<LzyResponse<ChatUserListBean>>post("https://api.app.example:9501/message/chat/users_info")
                .params("im_accounts", im_accounts)
                .tag(mContext)
                .execute(new JsonCallback<LzyResponse<ChatUserListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<ChatUserListBean>> response) {
                        if (response.body().data != null) {
                            DbManager.getInstance().getConversationDataDao().addAll(response.body().data.getList());
                        }
                        // Each row is looked up again by its IM account rather than matched
                        // against the response, so rows get a bean whether it was cached before or
                        // was just stored.
                        for (int i = 0; i < conversationList.size(); i++) {
                            ConversationBean conversationBean = DbManager.getInstance().getConversationDataDao().queryOne(conversationList.get(i).getIm_account());
                            if (conversationBean != null) {
                                conversationList.get(i).setConversationBean(conversationBean);
                            }
                        }
                        mView.initViewRef(conversationList);
                    }

                    @Override
                    public void onError(Response<LzyResponse<ChatUserListBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or error, so a failed request does not block later
                        // profile fetches.
                        isGetDataIng = false;
                    }
                });
    }

    /**
     * 猜他喜欢
     */
    public void getRec_list() {
        // Without network the recommendation list is not requested and the view keeps what it has.
        if (!NetWorkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        OkGo.<LzyResponse<ChatUserListBean>>post("https://api.app.example:9501/message/user/rec_list")
                .tag(mContext)
                .execute(new JsonCallback<LzyResponse<ChatUserListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<ChatUserListBean>> response) {
                        // An empty data field leaves the view's recommendation list unchanged.
                        if (mView != null && response.body().data != null) {
                            mView.initRec_list(response.body().data.getList());
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<ChatUserListBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Removes the private conversation from the IM client, then reloads the list so the row
     * disappears.
     */
    public void delConversation(String targetId) {
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                DbManager.getInstance().getConversationDataDao().queryOne(targetId);
                refreshConversationListSon();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

}
