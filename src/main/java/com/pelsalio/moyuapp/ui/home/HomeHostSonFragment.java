/*
 * Shows a two-column grid of hosts whose first row spans the full width, fed by three cached
 * requests (banner, daily rank list, paged host list) plus a welfare pop-up detail request.
 * initData starts all four requests. Pull-to-refresh resets paging and reloads banner, rank and
 * hosts, and load-more fetches the next host page. Each cached request applies its cached copy
 * only on the first hit, then lets the network reply replace it. The fragment observes
 * MessageEvent, refetches the pop-up detail after a new-user-call-over or pay-success event, and
 * unregisters in onDestroy.
 */
package com.pelsalio.moyuapp.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.dialog.NewUserCallDialog;
import com.pelsalio.moyuapp.dialog.OneKeyCallDialog;
import com.pelsalio.moyuapp.eventbean.EventBean;
import com.pelsalio.moyuapp.ui.home.bean.BannerBean;
import com.pelsalio.moyuapp.ui.home.bean.HostListBean;
import com.pelsalio.moyuapp.ui.home.bean.RankListBean;
import com.pelsalio.moyuapp.ui.home.bean.VoicePopDetailBean;
import com.pelsalio.moyuapp.ui.main.MessageEvent;
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Observable;
import java.util.Observer;

public class HomeHostSonFragment extends BaseFragment implements Observer {


    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mater_header)
    MaterialHeader mater_header;

    @BindView(R.id.iv_welfare)
    ImageView iv_welfare;
    @BindView(R.id.iv_welfare_close)
    ImageView iv_welfare_close;

    private HomeAdapter mAtapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * Next host page to request. It starts at 1 and advances only after a successful, non-empty
     * page.
     */
    private int page = 1;
    /**
     * Read from the "type" argument. It is sent as a request parameter and is part of the
     * host-list cache key.
     */
    private String type;

    /**
     * The three flags gate each request's onCacheSuccess, so cached data fills the screen once per
     * fragment instance and later refreshes show only network data.
     */
    private boolean isInitCache = false;
    private boolean isInitBCache = false;
    private boolean isInitRCache = false;

    /**
     * Filled by the pop_detail success callback, the same callback that makes the welfare images
     * visible, and it is read by the welfare click handler.
     */
    private VoicePopDetailBean voicePopDetailBean;


    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_host_son, null);
    }

    @Override
    public void init() {
        // Registers with the MessageEvent singleton; onDestroy removes it again, so the singleton
        // does not keep calling into a destroyed fragment.
        MessageEvent.getInstance().addObserver(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
        }
        mater_header.setColorSchemeColors(Color.parseColor("#F55363"));
        initOneAdapter();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page to 1 makes the host-list success replace the list rather than
                // append. The pop-up detail is not refetched on refresh.
                MediaUtil.getInstance().stop();
                page = 1;

                getBanner();
                getRankList();
                getHostList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests whatever page holds now, e.g. 2 after the first page has loaded.
                getHostList();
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
        iv_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new_gift with show == 1 opens NewUserCallDialog; anything else, including a
                // missing new_gift, opens OneKeyCallDialog.
                if (voicePopDetailBean.getNew_gift() != null && voicePopDetailBean.getNew_gift().getShow() == 1)
                    new NewUserCallDialog(mActivity, voicePopDetailBean).show();
                else
                    new OneKeyCallDialog(mActivity, voicePopDetailBean).show();
            }
        });
        iv_welfare_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both images stay hidden until a later pop_detail success, for example one
                // triggered by update, makes them visible again.
                iv_welfare.setVisibility(View.GONE);
                iv_welfare_close.setVisibility(View.GONE);
            }
        });
    }


    private void initOneAdapter() {
        // Two columns. Position 0 takes both spans, so positions 1 and 2 share the second row, 3
        // and 4 the third, and so on.
        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        // The first item spans the full width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0)
                    return 2;
                else
                    return 1;
            }
        });
        rv_list.setLayoutManager(gridLayoutManager);
        // A zero change duration removes the fade when an item is rebound after a data change.
        rv_list.getItemAnimator().setChangeDuration(0);

        mAtapter = new HomeAdapter(mActivity);
        // Stable ids let RecyclerView match item views across updates; this relies on HomeAdapter
        // returning a stable getItemId.
        mAtapter.setHasStableIds(true);

        rv_list.setAdapter(mAtapter);
    }

    @Override
    public void initData() {
        super.initData();
        // The four requests run independently, and their replies may arrive in any order.
        getIndexPopDetail();
        getBanner();
        getRankList();
        getHostList();
    }

    private void getIndexPopDetail() {
        // tag(this) marks the request with this fragment, so requests can be found or cancelled by
        // that tag.
        OkGo.<LzyResponse<VoicePopDetailBean>>post("https://api.app.example:9501/index/pop_detail")
                .tag(this)
                .execute(new JsonCallback<LzyResponse<VoicePopDetailBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<VoicePopDetailBean>> response) {
                        voicePopDetailBean = response.body().data;
                        iv_welfare.setVisibility(View.VISIBLE);
                        iv_welfare_close.setVisibility(View.VISIBLE);
                        // The welfare image follows the same new_gift rule as the click handler,
                        // so the picture matches the dialog it opens.
                        if (response.body().data.getNew_gift() != null && response.body().data.getNew_gift().getShow() == 1)
                            iv_welfare.setImageResource(R.mipmap.new_user_welfare);
                        else
                            iv_welfare.setImageResource(R.mipmap.one_key_call);
                    }

                    @Override
                    public void onError(Response<LzyResponse<VoicePopDetailBean>> response) {
                        super.onError(response);
                    }
                });
    }

    private void getBanner() {
        // FIRST_CACHE_THEN_REQUEST delivers any cached reply to onCacheSuccess and then the
        // network reply to onSuccess. The key "hostBanner" does not include type, so every tab
        // shares one banner cache.
        OkGo.<LzyResponse<BannerBean>>post("https://api.app.example:9501/index/banner")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .cacheKey("hostBanner")
                .tag(this)
                .execute(new JsonCallback<LzyResponse<BannerBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<BannerBean>> response) {
                        mAtapter.setBeanList(response.body().data.getList());
                    }

                    @Override
                    public void onCacheSuccess(Response<LzyResponse<BannerBean>> response) {
                        Log.e("yyyy", "onCacheSuccess");
                        // Only the first cached banner is forwarded to onSuccess; later cache hits
                        // are ignored.
                        if (!isInitBCache) {
                            isInitBCache = true;
                            onSuccess(response);
                        }

                    }

                    @Override
                    public void onError(Response<LzyResponse<BannerBean>> response) {
                        super.onError(response);
                    }
                });
    }

    private void getHostList() {
        // The cache key joins type and page: type "hot" on page 2 gives "hostListhot_2", and a
        // null type gives "hostListnull_1".
        OkGo.<LzyResponse<HostListBean>>post("https://api.app.example:9501/index/host/list")
                .params("type", type)
                .params("page", page)
                .cacheKey("hostList" + type + "_" + page)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<HostListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<HostListBean>> response) {
                        Log.e("yyyy", "onSuccess");
                        // Page 1 replaces the items, ends the refresh after a 500 ms delay and
                        // moves page to 2. Later pages append only when non-empty; an empty page
                        // marks no more data and leaves page unchanged.
                        if (page == 1) {
                            mAtapter.updateItems(response.body().data.getList());
                            refreshLayout.finishRefresh(500);

                            rv_list.setVisibility(View.VISIBLE);

                            page++;
                        } else {
                            if (response.body().data.getList().size() > 0) {
                                mAtapter.addItems(response.body().data.getList());

                                refreshLayout.finishLoadMore();
                                page++;
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<LzyResponse<HostListBean>> response) {
                        Log.e("yyyy", "onCacheSuccess");
                        // Only the first cached list is shown, and page is not advanced. Trace:
                        // the cache fills the list while page is 1, then the network reply also
                        // sees page 1, replaces the list and moves page to 2.
                        if (!isInitCache) {
                            isInitCache = true;
                            mAtapter.updateItems(response.body().data.getList());
                            // The list is made visible from cache only when the cached page has
                            // entries.
                            if (response.body().data.getList().size() > 0)
                                rv_list.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<HostListBean>> response) {
                        super.onError(response);
                        // Both are closed as failed, because the same error handler serves a
                        // refresh and a load-more alike.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }


    private void getRankList() {
        // Fixed parameters (rank_type 1, stat_type "day") ask for one daily ranking under the
        // shared key "hostRank", whatever the tab's type.
        OkGo.<LzyResponse<RankListBean>>post("https://api.app.example:9501/index/rank/list")
                .params("rank_type", 1)
                .params("stat_type", "day")
                .cacheKey("hostRank")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<RankListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<RankListBean>> response) {
                        mAtapter.setRankListBeans(response.body().data.getList());
                    }

                    @Override
                    public void onCacheSuccess(Response<LzyResponse<RankListBean>> response) {
                        // Same one-time gate as the banner: only the first cached rank list is
                        // passed to onSuccess.
                        if (!isInitRCache) {
                            isInitRCache = true;
                            onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<RankListBean>> response) {
                        super.onError(response);
                    }
                });
    }


    @Override
    public void update(Observable o, Object arg) {
        // Only EventBean payloads from MessageEvent.MyObservable are handled; either flag
        // refetches the pop-up detail, which resets the welfare image and shows it again.
        if (o instanceof MessageEvent.MyObservable) {
            if (arg instanceof EventBean) {
                EventBean eventBean = (EventBean) arg;
                if (eventBean.isNew_user_msg_call_over())
                    getIndexPopDetail();
                else if (eventBean.isPay_success()) {
                    getIndexPopDetail();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().deleteObserver(this);
    }
}
