/*
 * Shows one user's moments as a refreshable, paged list, with user_id added to each request.
 * newInstance stores the id in the arguments, init reads it back before any request, and initData
 * sends the first page-1 request. page is the next page to ask for. A success on page 1 replaces
 * the rows and resets the end-of-list state, later pages append, and an empty later page marks the
 * end.
 */
package com.pelsalio.moyuapp.ui.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.dynamic.bean.DynamicListBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * The moments of one user (profile page "动态"), newest first, paged.
 */
public class UserDynamicListFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private DynamicListAdapter mAdapter;
    /**
     * Zero until init reads it from the arguments, and still zero if the fragment was created
     * without newInstance.
     */
    private int userId;
    private int page = 1;

    /**
     * Use this instead of the constructor: the id travels in the arguments bundle, which Android
     * restores when it recreates the fragment.
     */
    public static UserDynamicListFragment newInstance(int userId) {
        UserDynamicListFragment fragment = new UserDynamicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_dynamic_list, null);
    }

    @Override
    public void init() {
        // getInt returns 0 when the key is missing, so an empty bundle also leaves userId at 0.
        if (getArguments() != null) {
            userId = getArguments().getInt("user_id");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new DynamicListAdapter(mActivity, "UserDynamicListFragment");
        rv_list.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starting again at page 1 makes the success handler replace the rows.
                page = 1;
                getDynamicListData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getDynamicListData();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        getDynamicListData();
    }

    private void getDynamicListData() {
        // Every request carries both user_id and the current page; tag(this) files it under this
        // fragment.
        OkGo.<LzyResponse<DynamicListBean>>post("https://api.app-server.example:9501/moment/list")
                .params("user_id", userId)
                .params("page", page)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<DynamicListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<DynamicListBean>> response) {
                        // Page 1 replaces the rows even when the list is empty, and clears any
                        // earlier no-more-data state.
                        if (page == 1) {
                            mAdapter.updateItems(response.body().data.getList());
                            refreshLayout.finishRefresh(500);
                            refreshLayout.resetNoMoreData();
                            // Trace: the first load asks for page 1 and leaves page at 2; a
                            // load-more with rows then asks for 2 and leaves 3.
                            page++;
                        } else if (response.body().data.getList().size() > 0) {
                            mAdapter.addItems(response.body().data.getList());
                            refreshLayout.finishLoadMore();
                            page++;
                        } else {
                            // An empty later page stops further load-more and leaves page as it
                            // was.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<DynamicListBean>> response) {
                        // Both spinners are stopped, since either gesture may have sent the
                        // request.
                        super.onError(response);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }
}
