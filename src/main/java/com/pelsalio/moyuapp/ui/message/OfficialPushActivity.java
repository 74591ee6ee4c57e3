/*
 * Shows pushed official messages in a vertical list driven by OfficialPushPresenter through the
 * OfficialPushView callbacks. init loads the first batch, starts the presenter, and wires
 * pull-to-refresh to ask for messages relative to the topmost one shown. showMessage puts a batch
 * at the top, or fills an empty list, and showReceive appends one message at the bottom. Going
 * back clears the unread state of the system conversation, and onDestroy stops the presenter.
 */
package com.pelsalio.moyuapp.ui.message;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * 官方 消息推送
 */
public class OfficialPushActivity extends BaseActivity implements OfficialPushView {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_chat_list)
    RecyclerView rv_chat_list;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private OfficialPushAdapter mAdapter;
    private OfficialPushPresenter mPresenter;
    @BindView(R.id.tv_null)
    TextView tv_null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_official_push;
    }

    @Override
    protected void init() {
        mPresenter = new OfficialPushPresenter(mContext, this);
        mAdapter = new OfficialPushAdapter(mContext);
        refreshLayout.setColorSchemeColors(Color.parseColor("#F78361"), Color.parseColor("#F54B64"));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes the message at the top as the anchor, or null when nothing is shown yet.
                mPresenter.getMessage(mAdapter.getDataSize() > 0 ? mAdapter.getDatas().get(0) : null);
            }
        });
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_chat_list.setLayoutManager(linearLayoutManager);
        rv_chat_list.setAdapter(mAdapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The initial load is requested before the presenter is started.
        mPresenter.getMessage();
        mPresenter.start();
    }

    @Override
    public void showReceive(Message message) {
        if (message != null) {
            mAdapter.addEndItem(message);
            // Keeps the newest message, appended at the end, in view.
            rv_chat_list.scrollToPosition(mAdapter.getDataSize() - 1);
        }
    }

    @Override
    public void showMessage(List<Message> message) {
        // A non-empty adapter means this batch answers a pull-to-refresh and is prepended.
        if (mAdapter.getDatas().size() != 0) {
            //下拉加载更多
            mAdapter.addTopItems(message);
            // Scrolling to the batch size keeps the former top row in place: after 20 messages are
            // prepended it sits at index 20, 100 px from the top.
            linearLayoutManager.scrollToPositionWithOffset(message.size(), 100);
            // The refresh spinner is stopped only here.
            refreshLayout.setRefreshing(false);
        } else {
            mAdapter.updateItems(message);
            // The first load scrolls to the last row so the newest message is visible.
            rv_chat_list.scrollToPosition(mAdapter.getItemCount() - 1);//第一次进来滚到底部
            if (message != null && message.size() > 0) {
                tv_null.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                tv_null.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        }
    }

    //清除未读消息
    public void readMessages() {
        // Clears the unread status of the SYSTEM conversation with this fixed target id; both
        // outcomes are ignored.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "229d249c43b43ff79e713d7f99af4630", new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the system back button and the back arrow come here, so the unread status is
        // cleared before every exit by back.
        readMessages();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

}
