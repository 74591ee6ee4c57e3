/*
 * Shows a vertically scrolling list of users of one type, with banner data held by the same
 * adapter, inside a pull-to-refresh layout, and loads both from the server with OkGo. init reads
 * the type argument, styles the refresh header, builds the adapter and wires refresh and
 * load-more. initData fires the first banner and list requests. Each request first delivers any
 * cached copy and then the network result, so the screen can fill from cache before fresh data
 * replaces it. The page field is shared by refresh, load-more and the list callback: refresh
 * resets it to 1, and each successful non-empty page advances it.
 */
package com.pelsalio.moyuapp.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.home.bean.BannerBean;
import com.pelsalio.moyuapp.ui.home.bean.HomeListBean;
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class HomeUserSonFragment extends BaseFragment {


    /**
     * HomeUserSonFragment_ViewBinding fills these three fields from the inflated layout; they are
     * null before binding and after unbind.
     */
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mater_header)
    MaterialHeader mater_header;

    private LinearLayoutManager linearLayoutManager;

    private HomeTwoAdapter mAdtapterTwo;


    /**
     * Next page to request. A value of 1 makes the next response replace the list, and higher
     * values append. For example, after page 1 loads this becomes 2 and load-more asks for page 2;
     * an empty page 3 then stops load-more without advancing it.
     */
    private int page=1;
    /**
     * Sent as the list filter and built into the list cache key; it stays null when the fragment
     * has no arguments.
     */
    private String type;
    /**
     * Set on the first cached list shown, so later cache hits from refresh or further pages never
     * overwrite the adapter.
     */
    private boolean isInitCache=false;
    /**
     * The same one-time guard, for the cached banner.
     */
    private boolean isInitBCache=false;


    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_host_son,null);
    }

    @Override
    public void init() {
        Bundle arguments = getArguments();
        if (arguments!=null)
           type = arguments.getString("type");

        mater_header.setColorSchemeColors(Color.parseColor("#F55363"));

        initTwoAdapter();

        // Pull-to-refresh stops MediaUtil playback, resets page to 1 so the list callback replaces
        // rather than appends, and reloads the banner and the list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                MediaUtil.getInstance().stop();
                page=1;
                getBanner();
                getUserListData();

            }
        });
        // Load-more reuses the current page, which the previous successful response has already
        // advanced.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getUserListData();
            }
        });

        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);



            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }
    private void initTwoAdapter() {
        linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv_list.setLayoutManager(linearLayoutManager);

        mAdtapterTwo = new HomeTwoAdapter(mActivity);
        // Stable ids tell RecyclerView that getItemId identifies an item across data changes, so
        // the adapter's ids must stay consistent for each item.
        mAdtapterTwo.setHasStableIds(true);
        rv_list.setAdapter(mAdtapterTwo);

    }


    @Override
    public void initData() {
        super.initData();
        getBanner();
        getUserListData();
    }

    private void getUserListData() {

        // The cache key combines type and page, so each category and page is cached separately:
        // type "1", page 2 gives "userList1_2". FIRST_CACHE_THEN_REQUEST delivers stored data to
        // onCacheSuccess before the network result reaches onSuccess.
        PostRequest<LzyResponse<HomeListBean>> request = OkGo.<LzyResponse<HomeListBean>>post("https://api.app.example:9501/index/user/list")
                .params("type",type)
                .params("page",page)
                .cacheKey("userList" + type + "_" + page)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<HomeListBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<HomeListBean>> response) {
                Log.e("yyyy","onSuccess");
                // Page 1 replaces the items and closes the refresh animation after a 500 ms delay.
                if (page == 1){
                    mAdtapterTwo.updateItems(response.body().data.getList());
                    refreshLayout.finishRefresh(500);
                    page++;
                    rv_list.setVisibility(View.VISIBLE);
                }else{
                    // Later pages append only when non-empty. An empty page marks no more data and
                    // leaves page unchanged, so only a refresh resets paging.
                    if (response.body().data.getList().size()>0){
                        mAdtapterTwo.addItems(response.body().data.getList());
                        refreshLayout.finishLoadMore();
                        page++;
                    }else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }


            }
            @Override
            public void onCacheSuccess(Response<LzyResponse<HomeListBean>> response) {
                Log.e("yyyy","onCacheSuccess");
                // Page is not advanced here, so the network response for page 1 that follows still
                // replaces these cached items.
                if (!isInitCache){
                    isInitCache=true;
                    mAdtapterTwo.updateItems(response.body().data.getList());
                    // The list is only made visible from cache when the cached list has items.
                    if (response.body().data.getList().size()>0){
                        rv_list.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError(Response<LzyResponse<HomeListBean>> response) {
                super.onError(response);
                // Both finish calls run so that whichever of refresh or load-more started the
                // request stops in a failed state. Page is untouched, so the next attempt retries
                // the same page.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }


    private void getBanner() {
        // The single cache key ignores type, so every instance of this fragment shares one cached
        // banner.
        PostRequest<LzyResponse<BannerBean>> request = OkGo.<LzyResponse<BannerBean>>post("https://api.app.example:9501/index/banner")
                .cacheKey("userBanner")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<BannerBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<BannerBean>> response) {
                mAdtapterTwo.setBeanList(response.body().data.getList());
            }
            @Override
            public void onCacheSuccess(Response<LzyResponse<BannerBean>> response) {
                // The cached banner is routed through onSuccess only once; the network result
                // later replaces it through setBeanList.
                if (!isInitBCache){
                    isInitBCache=true;
                    onSuccess(response);
                }

            }
        });
    }



}
