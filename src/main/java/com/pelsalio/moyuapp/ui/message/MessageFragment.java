/*
 * Builds the messages tab: fixed entry rows that open other screens, a horizontal strip of
 * recommended users and a vertical list of private conversations. MessageSonPresenter loads the
 * data and calls back through MessageSonView, and the fragment only fills the two adapters and
 * toggles the empty and status views. Recommended users are requested once each time the view is
 * created, while conversations are refreshed whenever loadData runs. Deleting a conversation is
 * handed to the presenter.
 */
package com.pelsalio.moyuapp.ui.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.db.bean.ConversationBean;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.message.bean.NomalConversation;
import com.pelsalio.moyuapp.utils.IMUtil;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;

import java.util.List;

/**
 * The messages page of the main screen: the IM connection state, entries to the system notices,
 * official messages, call history and recommended users, the recommended users' avatars and the
 * private conversations (tap: chat, long press: delete).
 */
public class MessageFragment extends BaseFragment implements MessageSonView {

    /**
     * Created in init with this fragment as its view; it is also a MessageEvent observer and is
     * removed again in onDestroyView.
     */
    private MessageSonPresenter mPresenter;
    private TextView tv_state;
    private TextView tv_null;
    private View ll_rec;
    /**
     * Both adapters stay null until onViewCreated, and the presenter callbacks below return early
     * while they are null.
     */
    private ConversationAdapter mAdapter;
    private RecAdapter mRecAdapter;

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_message, null);
    }

    @Override
    public void init() {
        mPresenter = new MessageSonPresenter(mActivity, this);
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        tv_state = view.findViewById(R.id.tv_state);
        tv_null = view.findViewById(R.id.tv_null);
        ll_rec = view.findViewById(R.id.ll_rec);
        view.findViewById(R.id.ll_sys_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SysPushActivity.class));
            }
        });
        view.findViewById(R.id.ll_official_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, OfficialPushActivity.class));
            }
        });
        view.findViewById(R.id.ll_call_histories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, CallHistoriesActivity.class));
            }
        });
        view.findViewById(R.id.tv_rec_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, UserRecListActivity.class));
            }
        });
        RecyclerView rv_rec = view.findViewById(R.id.rv_rec);
        rv_rec.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mRecAdapter = new RecAdapter();
        rv_rec.setAdapter(mRecAdapter);
        RecyclerView rv_list = view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ConversationAdapter();
        rv_list.setAdapter(mAdapter);
        // The views and adapters are ready before the base class runs its own onViewCreated.
        super.onViewCreated(view, savedInstanceState);
        // Recommended users load once here; loadData does not refresh them.
        mPresenter.getRec_list();
    }

    @Override
    protected void loadData() {
        // Refreshes only the conversation list.
        mPresenter.refreshConversationListSon();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the presenter before the views go, so MessageEvent no longer reaches it
        // while the views are gone.
        MessageEvent.getInstance().deleteObserver(mPresenter);
        super.onDestroyView();
    }

    @Override
    public void initViewRef(List<NomalConversation> list) {
        if (mAdapter == null) {
            return;
        }
        // list must not be null, since isEmpty is called on it; the empty hint shows only for an
        // empty list.
        mAdapter.updateItems(list);
        tv_null.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initRec_list(List<ConversationBean> list) {
        // A null list is ignored and the old strip stays; an empty list hides the whole
        // recommended section.
        if (mRecAdapter == null || list == null) {
            return;
        }
        mRecAdapter.updateItems(list);
        ll_rec.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refRongYunState(int state) {
        if (tv_state == null) {
            return;
        }
        // Only 1 hides the bar; 0 and 3 get their own texts, every other value gets the generic
        // unavailable text, and then the bar is shown.
        switch (state) {
            case 1:
                tv_state.setVisibility(View.GONE);
                return;
            case 0:
                tv_state.setText("当前网络不可用，请检查网络设置");
                break;
            case 3:
                tv_state.setText("聊天服务已断开，正在重新连接…");
                break;
            default:
                tv_state.setText("聊天服务暂不可用，请稍后再试");
                break;
        }
        tv_state.setVisibility(View.VISIBLE);
    }

    /**
     * Conversation rows, using mDatas and mContext from BaseRecyclerMoreAdapter.
     */
    private class ConversationAdapter extends BaseRecyclerMoreAdapter<NomalConversation> {
        ConversationAdapter() {
            super(mActivity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made, and row
            // views are looked up by id at bind time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_conversation, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final NomalConversation item = mDatas.get(position);
            View v = holder.itemView;
            // Sets the avatar, then the name, which falls back to the IM account when nick_name is
            // null, then the summary, then a time left blank when it is 0 or less.
            ImageLoadeUtils.loadImage(item.getAvatar(), v.findViewById(R.id.iv_head));
            ((TextView) v.findViewById(R.id.tv_nickname)).setText(item.getNick_name() != null ? item.getNick_name() : item.getIm_account());
            ((TextView) v.findViewById(R.id.tv_content)).setText(item.getLastMessageSummary());
            ((TextView) v.findViewById(R.id.tv_time)).setText(item.getLastMessageTime() > 0 ? IMUtil.getDate(item.getLastMessageTime()) : "");
            TextView tv_unread = v.findViewById(R.id.tv_unread);
            // The badge hides at 0 and caps its text: 7 shows 7, 99 shows 99, and 100 or more
            // shows 99+.
            int unread = item.getUnreadNum();
            tv_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            tv_unread.setText(unread < 100 ? String.valueOf(unread) : "99+");
            // Listeners are set on every bind so a recycled row acts on its current item.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, ChatActivity.class);
                    // The chat screen is opened by IM account only.
                    intent.putExtra("im_account", item.getIm_account());
                    startActivity(intent);
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    new AlertDialog.Builder(mActivity)
                            .setItems(new String[]{"删除该聊天"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion is handed to the presenter by IM account; the list
                                    // is not changed here.
                                    mPresenter.delConversation(item.getIm_account());
                                }
                            }).show();
                    // Returning true consumes the long press, so the row's tap does not also open
                    // the chat.
                    return true;
                }
            });
        }
    }

    /**
     * The recommended-user strip; a tap opens that user's profile by user id.
     */
    private class RecAdapter extends BaseRecyclerMoreAdapter<ConversationBean> {
        RecAdapter() {
            super(mActivity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rec_user, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ConversationBean item = mDatas.get(position);
            ImageLoadeUtils.loadImage(item.getAvatar(), holder.itemView.findViewById(R.id.iv_head));
            ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(item.getNick_name());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, UserDetailsActivity.class);
                    intent.putExtra("profile_user_id", item.getUser_id());
                    startActivity(intent);
                }
            });
        }
    }
}
