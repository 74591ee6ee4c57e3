/*
 * Hosts a single RankingListFragment in fl_content and closes on iv_back; the activity keeps no
 * ranking state itself, so choosing a period and loading all happen inside the fragment.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.View;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;

/**
 * The charm ranking (rank_type 1, the one the home header shows), by day, month or all time.
 */
public class RankingListActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_list;
    }

    @Override
    protected void init() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the tagged fragment, so this check stops
        // a second copy from being added on top.
        if (getSupportFragmentManager().findFragmentByTag("ranking") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, RankingListFragment.newInstance(1), "ranking")
                    .commitAllowingStateLoss();
        }
    }
}
