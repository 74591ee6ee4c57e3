/*
 * Screen that lists blocked users. init binds a RecyclerView to a BlackListAdapter, wires the back
 * button and requests the list. The response switches between the list and an empty-state text.
 * Removing entries is handled inside the adapter.
 */
package com.pelsalio.moyuapp.ui.me;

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
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.me.bean.BlackListBean;

public class BlackListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    @BindView(R.id.tv_null)
    TextView tv_null;

    private BlackListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void init() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new BlackListAdapter(mContext);
        rv_list.setAdapter(mAdapter);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getData();
    }

    /**
     * FIRST_CACHE_THEN_REQUEST means onCacheSuccess can fire with stored data before onSuccess
     * delivers network data, so the list may be filled twice. The tag ties the request to this
     * activity.
     */
    private void getData(){
        PostRequest<LzyResponse<BlackListBean>> request = OkGo
                .<LzyResponse<BlackListBean>>post("https://api.chatapp.example:9501/user/black/list")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<BlackListBean>>() {

            @Override
            public void onSuccess(Response<LzyResponse<BlackListBean>> response) {
                Log.e("yyyy","onSuccess");
                // An empty list shows tv_null and hides the RecyclerView, and a non-empty list
                // does the reverse. updateItems runs only for a non-empty list, so items from an
                // earlier cached response stay in the adapter while hidden.
                if(response.body().data.getList().size()>0){
                    mAdapter.updateItems(response.body().data.getList());
                    tv_null.setVisibility(View.GONE);
                    rv_list.setVisibility(View.VISIBLE);
                }else{
                    tv_null.setVisibility(View.VISIBLE);
                    rv_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCacheSuccess(Response<LzyResponse<BlackListBean>> response) {
                Log.e("yyyy","onCacheSuccess");
                // Cached responses go through the same display logic as network responses.
                onSuccess(response);
            }

            @Override
            public void onError(Response<LzyResponse<BlackListBean>> response) {
                super.onError(response);
            }
        });
    }
}
