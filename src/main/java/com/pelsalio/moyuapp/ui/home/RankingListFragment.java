/*
 * Loads one ranking for a chosen period and shows it as numbered rows. init reads the rank type
 * and wires the list and refresh layout, initData sends the first request, and every period tap or
 * pull-to-refresh calls getRankList again. statType is the state they share: showPeriod colours
 * the three tabs from it, getRankList sends it, and the success callback compares against it to
 * drop stale answers.
 */
package com.pelsalio.moyuapp.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseFragment;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.home.bean.RankListBean;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * One ranking (argument rank_type) for the period chosen with tv_day, tv_month or tv_all; a row
 * opens that user's profile.
 */
public class RankingListFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.tv_day)
    TextView tv_day;
    @BindView(R.id.tv_month)
    TextView tv_month;
    @BindView(R.id.tv_all)
    TextView tv_all;

    private int rankType = 1;
    private String statType = "day";
    private RankAdapter mAdapter;

    /**
     * The type is kept under rank_type, the key init reads back, so it returns with the arguments
     * after the fragment is recreated.
     */
    public static RankingListFragment newInstance(int rankType) {
        RankingListFragment fragment = new RankingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rank_type", rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_ranking_list, null);
    }

    @Override
    public void init() {
        if (getArguments() != null) {
            rankType = getArguments().getInt("rank_type", 1);
        }
        rv_list.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new RankAdapter();
        rv_list.setAdapter(mAdapter);
        // The request carries no page parameter, so load-more is switched off and every refresh
        // asks for the whole list again.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getRankList();
            }
        });
        showPeriod();
    }

    @Override
    public void initData() {
        getRankList();
    }

    /**
     * statType is set before recolouring and reloading, so the request below already carries the
     * new period; an id outside the three cases leaves it unchanged.
     */
    @OnClick({R.id.tv_day, R.id.tv_month, R.id.tv_all})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_day:
                statType = "day";
                break;
            case R.id.tv_month:
                statType = "month";
                break;
            case R.id.tv_all:
                statType = "all";
                break;
        }
        showPeriod();
        getRankList();
    }

    private void showPeriod() {
        tv_day.setTextColor(Color.parseColor(statType.equals("day") ? "#F55363" : "#999999"));
        tv_month.setTextColor(Color.parseColor(statType.equals("month") ? "#F55363" : "#999999"));
        tv_all.setTextColor(Color.parseColor(statType.equals("all") ? "#F55363" : "#999999"));
    }

    private void getRankList() {
        // The period is captured when the request is sent; comparing it with statType on arrival
        // tells whether the user switched tabs in the meantime.
        final String asked = statType;
        OkGo.<LzyResponse<RankListBean>>post("https://api.app.example:9501/index/rank/list")
                .params("rank_type", rankType)
                .params("stat_type", asked)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<RankListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<RankListBean>> response) {
                        // A null refreshLayout means the bound views are gone, so the late answer
                        // is dropped without touching the UI.
                        if (refreshLayout == null) {
                            return;
                        }
                        // The spinner stops before the staleness check, so a pending pull never
                        // keeps spinning.
                        refreshLayout.finishRefresh();
                        // Example: tapping month and then all quickly sends two requests; if the
                        // month reply lands after statType became "all", asked is "month", the
                        // reply is ignored and the list waits for the all reply.
                        if (asked.equals(statType)) {
                            mAdapter.updateItems(response.body().data.getList());
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<RankListBean>> response) {
                        // super keeps JsonCallback's own error handling; finishRefresh(false) then
                        // ends the pull as failed and leaves the current rows as they are.
                        super.onError(response);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }

    private class RankAdapter extends BaseRecyclerMoreAdapter<RankListBean.ListBean> {

        RankAdapter() {
            super(mActivity);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass that only
            // carries itemView; views are looked up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ranking, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The rank shown is position + 1, so it depends on the server sending rows in ranking
            // order; the first row shows 1.
            final RankListBean.ListBean bean = mDatas.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
            ImageLoadeUtils.loadImage(bean.getAvatar(), item.findViewById(R.id.iv_head));
            ((TextView) item.findViewById(R.id.tv_name)).setText(bean.getNick_name());
            ((TextView) item.findViewById(R.id.tv_value)).setText(String.valueOf(bean.getValue()));
            // A fresh listener is set on every bind, so a recycled row opens the user now bound to
            // it, sent as profile_user_id.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserDetailsActivity.class);
                    intent.putExtra("profile_user_id", bean.getUser_id());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
