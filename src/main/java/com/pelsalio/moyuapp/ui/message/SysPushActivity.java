/*
 * Screen that lists one SYSTEM conversation's messages through a SysPushPresenter and a
 * SysPushAdapter. init loads the newest page first and then registers for live messages; pulling
 * down requests the page before the top row, and onDestroy unregisters. showMessage prepends a
 * page once rows exist; otherwise it replaces the list and switches between the list and the empty
 * text. Leaving the screen marks the conversation read before finishing.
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
 * 系统通知
 */

public class SysPushActivity extends BaseActivity implements SysPushView {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_chat_list)
    RecyclerView rv_chat_list;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_null)
    TextView tv_null;
    private SysPushPresenter mPresenter;
    private LinearLayoutManager linearLayoutManager;
    private SysPushAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sys_push;
    }

    @Override
    protected void init() {
        // The presenter and adapter are created first because the refresh listener and the view
        // callbacks use both.
        mPresenter = new SysPushPresenter(mContext, this);
        mAdapter = new SysPushAdapter(mContext);
        refreshLayout.setColorSchemeColors(Color.parseColor("#F78361"), Color.parseColor("#F54B64"));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Anchors on the top row to load the page before it; with no rows it passes null,
                // which makes the presenter load the newest page.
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
        // The first page is requested before registering for live messages.
        mPresenter.getMessage();
        mPresenter.start();
    }

    @Override
    public void showReceive(Message message) {
        // A new message is added at the bottom and scrolled into view; if it is the first item,
        // the empty text is hidden and the list is shown.
        if (message != null) {
            tv_null.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            mAdapter.addEndItem(message);
            rv_chat_list.scrollToPosition(mAdapter.getDataSize() - 1);
        }
    }

    @Override
    public void showMessage(List<Message> messageList) {
        // When rows already exist, the page is prepended, and the old first row, now at index
        // messageList.size(), is placed 100 px from the top; for a 20-message page that is
        // position 20.
        if (mAdapter.getDatas().size() != 0) {
            mAdapter.addTopItems(messageList);
            linearLayoutManager.scrollToPositionWithOffset(messageList.size(), 100);
            refreshLayout.setRefreshing(false);
        } else {
            // On the first load the data is replaced and the view jumps to the last row; a null or
            // empty list shows tv_null and hides the list.
            mAdapter.updateItems(messageList);
            rv_chat_list.scrollToPosition((mAdapter.getItemCount() - 1));
            if (messageList != null && messageList.size() > 0) {
                tv_null.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                tv_null.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        }
    }

    public void readMessages() {
        // Marks this screen's fixed conversation read and ignores the result.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "c9d558c368326d100f5c173a117f2fe9", new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the system back button and the back icon go through here, so the conversation is
        // always marked read before the screen closes.
        readMessages();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from MessageEvent; mPresenter is only assigned in init, so it is null if
        // init never ran.
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

}
