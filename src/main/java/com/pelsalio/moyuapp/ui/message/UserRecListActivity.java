/*
 * Shows a list of recommended users that comes back from a POST request and lets the user greet
 * all of them at once. `init` wires up the list, the pull-to-refresh and the buttons, then loads
 * the first page. `getRec_list` asks for cached data first and then the network. Its callback
 * reads the shared `page` counter to choose between replacing and appending rows. The greet button
 * opens a dialog, joins the user ids of every row shown, and passes them with the typed message to
 * `chat_quick`. If that request succeeds, `chat_quick` broadcasts a completion event and closes
 * the screen.
 */
package com.pelsalio.moyuapp.ui.message;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.base.httputils.NetWorkUtils;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.dialog.OneKeyHiDialog;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.ui.message.bean.UserRecListBean;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class UserRecListActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.mater_header)
    MaterialHeader mater_header;
    @BindView(R.id.tv_one_key_call)
    TextView tv_one_key_call;

    private UserRecListAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Makes sure the cached response fills the adapter at most once in this activity's life, so a
     * later cache hit cannot overwrite rows that came from the network.
     */
    private boolean isInitCache = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_rec_list;
    }

    /**
     * When this is 1, the next successful response replaces the list. After that success it
     * becomes 2, and later successes append rows. The refresh listener sets it back to 1.
     */
    private int page = 1;

    @Override
    protected void init() {
        mater_header.setColorSchemeColors(Color.parseColor("#F78361"), Color.parseColor("#F54B64"));

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new UserRecListAdapter(mContext);
        rv_list.setAdapter(mAdapter);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets the page so the callback treats the response as a fresh first page and
                // replaces the rows instead of appending them.
                page = 1;
                getRec_list();
            }
        });
        // The load-more listener below is registered, but the refresh layout does not fire it
        // while this setting is false.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getRec_list();
            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_one_key_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyHiDialog oneKeyHiDialog = new OneKeyHiDialog(mContext);
                oneKeyHiDialog.setOnItemClickLis(new OneKeyHiDialog.OnItemClickLis() {
                    @Override
                    public void onClickSend(String msg) {
                        // Builds a comma-separated id string from every item currently in the
                        // adapter. For example, users 5, 8 and 13 give "5,8,13," before trimming.
                        // An empty list leaves "", and `chat_quick` is still called with it.
                        String chatUserIds = "";
                        for (UserRecListBean.ListBean bean : mAdapter.getDatas()) {
                            chatUserIds = chatUserIds + bean.getUser_id() + ",";
                        }
                        // Strips the trailing comma only when something was appended, because
                        // calling substring on an empty string with length minus one would throw.
                        if (chatUserIds.length() > 0) {
                            chatUserIds = chatUserIds.substring(0, chatUserIds.length() - 1);
                        }
                        chat_quick(chatUserIds, msg);

                    }
                });
                oneKeyHiDialog.show();
            }
        });


        // Initial load, with `page` still at 1.
        getRec_list();

    }

    /**
     * 获取推荐用户列表
     */
    public void getRec_list() {
        // When offline, the refresh indicator is closed as failed and no request is built, so not
        // even the cached copy is shown.
        if (!NetWorkUtils.isNetworkAvailable(mContext)) {
            refreshLayout.finishRefresh(false);
            return;
        }
        // `FIRST_CACHE_THEN_REQUEST` delivers any stored response to `onCacheSuccess` before the
        // network result arrives in `onSuccess`. Tagging with the context groups these requests
        // under this activity.
        PostRequest<LzyResponse<UserRecListBean>> request = OkGo.<LzyResponse<UserRecListBean>>post(
                "https://api.app.example:9501/message/user/rec_list"
        )
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(mContext);

        request.execute(new JsonCallback<LzyResponse<UserRecListBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<UserRecListBean>> response) {

                // First page: replaces all rows, closes the refresh indicator after a 500 ms
                // delay, makes the list visible and moves `page` to 2.
                if (page == 1) {
                    mAdapter.updateItems(response.body().data.getList());
                    refreshLayout.finishRefresh(500);
                    rv_list.setVisibility(View.VISIBLE);
                    page++;
                } else {
                    // Later pages: a non-empty list is appended and the page advances. An empty
                    // list marks the end of the data and leaves `page` unchanged.
                    if (response.body().data.getList().size() > 0) {
                        mAdapter.addItems(response.body().data.getList());
                        refreshLayout.finishLoadMore();
                        page++;
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

            }

            @Override
            public void onCacheSuccess(Response<LzyResponse<UserRecListBean>> response) {
                // Cached rows are shown only on the first cache hit, and the list is made visible
                // only when the cache holds at least one user.
                if (!isInitCache) {
                    isInitCache = true;
                    mAdapter.updateItems(response.body().data.getList());
                    if(response.body().data.getList().size()>0){
                        rv_list.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void onError(Response<LzyResponse<UserRecListBean>> response) {
                super.onError(response);
                // Any request error ends the pull-to-refresh as failed. A pending load-more is not
                // finished here.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 一键打招呼
     */
    public void chat_quick(String chat_userids, String content) {
        // Without a network connection, the greeting is dropped silently and the screen stays
        // open.
        if (!NetWorkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post(
                "https://api.app.example:9501/message/chat/quick"
        )
                .params("chat_userids", chat_userids)
                .params("content", content)
                .tag(mContext);

        request.execute(new JsonCallback<LzyResponse>() {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                //一键打招呼成功后发送完成事件
                EventBean eventBean = new EventBean();
                // Only a successful greeting sends the event with the finish flag through the
                // `MessageEvent` singleton and closes this activity. On error the screen stays
                // open and the base callback handles it.
                eventBean.setOne_key_hi_finish(true);
                MessageEvent.getInstance().sendEventBean(eventBean);
                finish();

            }

            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }
}
