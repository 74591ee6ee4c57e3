/*
 * Lists the accounts the user follows, loaded from the follow_list endpoint into a
 * MyAttentionAdapter, and shows tv_null when that list is empty. The listed flag records that at
 * least one response, cached or fresh, has reached the adapter. onDestroy uses that flag to write
 * the adapter's current size back into the stored user info as follow_num, so the count is only
 * overwritten after list data has actually been loaded.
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
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.BaseActivity;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.home.bean.HomeListBean;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.utils.Shareds;

public class MyAttentionActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.tv_null)
    TextView tv_null;

    private MyAttentionAdapter mAdapter;
    private boolean listed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_attention;
    }

    @Override
    protected void init() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MyAttentionAdapter(mContext);
        rv_list.setAdapter(mAdapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }

    private void getData() {
        OkGo.<LzyResponse<HomeListBean>>post("https://api.app.example:9501/user/follow_list")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<HomeListBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<HomeListBean>> response) {
                        Log.e("yyyy", "onSuccess");
                        // Unlike the money detail screen, every list is handed to the adapter,
                        // empty ones included, and rv_list is never hidden; only tv_null toggles.
                        mAdapter.updateItems(response.body().data.getList());
                        // Set after updateItems, so onDestroy only saves a size taken from
                        // delivered data.
                        listed = true;
                        if (response.body().data.getList().size() > 0) {
                            tv_null.setVisibility(View.GONE);
                        } else {
                            tv_null.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<LzyResponse<HomeListBean>> response) {
                        Log.e("yyyy", "onCacheSuccess");
                        // Cached responses go through onSuccess too, so a cache hit alone is
                        // enough to set listed.
                        onSuccess(response);
                    }

                    @Override
                    public void onError(Response<LzyResponse<HomeListBean>> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Skipped when no response ever arrived, for example when the screen closes before loading
        // finishes, so an empty adapter's size never replaces the stored follow count.
        if (mAdapter != null && listed) {
            LoginBean.UserInfoBean userInfoBean = Shareds.getInstance().getMyInfo();
            if (userInfoBean != null) {
                // The count is read from the adapter at destroy time, not from the response.
                userInfoBean.setFollow_num(mAdapter.getDataSize());
                // Writes the updated user info back through Shareds, so later getMyInfo calls
                // return the new follow_num.
                Shareds.getInstance().setMyInfo(userInfoBean);
            }
        }
        // The parent's onDestroy runs only after the count has been saved.
        super.onDestroy();
    }
}
