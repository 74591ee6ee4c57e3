/*
 * Shows a paged list of voice-call records with pull-to-refresh and load-more. init sets up the
 * list, the refresh listeners and the back button, then makes the first request. getCallListData
 * posts the current page. Its callback replaces the adapter's rows for page 1 and appends them for
 * later pages, and it advances the shared page counter only after a successful response. A cached
 * copy of a response may fill the list before the network answers, but only once per activity
 * instance.
 */
package com.pelsalio.moyuapp.ui.message;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.message.bean.CallHistoriesBean;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class CallHistoriesActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.mater_header)
    MaterialHeader mater_header;
    @BindView(R.id.tv_null)
    TextView tv_null;

    private CallHistoriesAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Set by the first onCacheSuccess and never cleared, so cached rows fill the adapter at most
     * once per instance; later cache hits, including those for refreshes or later pages, are
     * ignored.
     */
    private boolean isInitCache=false;
    /**
     * Next page to request, starting at 1 and advanced only in onSuccess: the first load asks for
     * 1 and leaves 2, a non-empty load-more asks for 2 and leaves 3, and an empty one leaves it
     * unchanged.
     */
    private int page = 1;

    @Override
    protected void init() {

        mater_header.setColorSchemeColors(Color.parseColor("#F78361"), Color.parseColor("#F54B64"));

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new CallHistoriesAdapter(mContext);

        rv_list.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before the request makes onSuccess take the replace branch, discarding
                // rows loaded from earlier pages.
                page=1;
                getCallListData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page value that the last successful response left behind.
                getCallListData();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCallListData();
    }

    /**
     * Posts page as a form parameter. With FIRST_CACHE_THEN_REQUEST the library may first deliver
     * a stored response to onCacheSuccess, then the network result to onSuccess or onError. The
     * tag associates the request with this activity.
     */
    private void getCallListData(){
        OkGo.<LzyResponse<CallHistoriesBean>>post("https://api.callapp.example:9501/message/voicecall/list")
                .params("page", page)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CallHistoriesBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CallHistoriesBean>> response) {
                        Log.e("yyyy","onSuccess");
                        // Page 1 means the initial load or a refresh: rows are replaced, the
                        // refresh spinner closes after 500 ms, and page moves to 2 even when the
                        // list is empty.
                        if(page==1){
                            mAdapter.updateItems(response.body().data.getList());
                            refreshLayout.finishRefresh(500);
                            rv_list.setVisibility(View.VISIBLE);
                            page++;
                            // An empty first page swaps the whole refresh layout for the tv_null
                            // placeholder.
                            if(response.body().data.getList().size()>0){
                                tv_null.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }else {
                                tv_null.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            }
                        }else {
                            // For later pages an empty list ends paging: the footer switches to
                            // its no-more-data state and page is not advanced.
                            if(response.body().data.getList().size()>0){
                                mAdapter.addItems(response.body().data.getList());
                                refreshLayout.finishLoadMore();
                                page++;
                            }else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<LzyResponse<CallHistoriesBean>> response) {
                        Log.e("yyyy","onCacheSuccess");
                        // Only the first cached response is applied; it replaces the adapter
                        // contents, and a later page-1 network response replaces them again.
                        if(!isInitCache){
                            isInitCache=true;
                            mAdapter.updateItems(response.body().data.getList());
                            if(response.body().data.getList().size()>0) {
                                rv_list.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<CallHistoriesBean>> response) {
                        super.onError(response);
                        // Both indicators are closed as failed because either a refresh or a
                        // load-more may have started the request; page is untouched, so a retry
                        // asks for the same page.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_histories;
    }
}
