/*
 * Screen for choosing a charge setting. init attaches a ChargeSettingAdapter to the list, wires
 * the back button and loads the options. The adapter itself submits a choice and then finishes
 * this activity. It is given this activity as its context, which its success handler relies on.
 */
package com.pelsalio.moyuapp.ui.me;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.me.bean.ChargeSettingBean;

import java.util.ArrayList;

public class ChargeSettinglActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    private ChargeSettingAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_setting;
    }

    @Override
    protected void init() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ChargeSettingAdapter(mContext);
        rv_list.setAdapter(mAdapter);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        user_coin_set_detail();
    }

    /**
     * With FIRST_CACHE_THEN_REQUEST, a stored response, if there is one, is shown first through
     * onCacheSuccess and then replaced by the network result in onSuccess.
     */
    private void user_coin_set_detail(){
        PostRequest<LzyResponse<ArrayList<ChargeSettingBean>>> request = OkGo
                .<LzyResponse<ArrayList<ChargeSettingBean>>>post("https://api.chatapp.example:9501/user/coin/set_detail")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<ArrayList<ChargeSettingBean>>>() {

            @Override
            public void onSuccess(Response<LzyResponse<ArrayList<ChargeSettingBean>>> response) {
                // The body's data is the option list itself and is passed straight to the adapter;
                // unlike the blocked-user screen, there is no empty-state view.
                mAdapter.updateItems(response.body().data);
            }

            @Override
            public void onCacheSuccess(Response<LzyResponse<ArrayList<ChargeSettingBean>>> response) {
                onSuccess(response);
            }

            @Override
            public void onError(Response<LzyResponse<ArrayList<ChargeSettingBean>>> response) {
                super.onError(response);
            }
        });
    }
}
