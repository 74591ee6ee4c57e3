/*
 * Lists visitors to the current user, fetched from the visit_list endpoint and shown with
 * MyFansAdapter rows, so each visitor row also has a follow button. init attaches the list and the
 * back button and calls getData. Cached and network answers both go through onSuccess, which fills
 * the adapter, sets listed and toggles tv_null. When the screen is destroyed after a list has
 * arrived, the row count is stored as the visit number in the saved user info.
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
import com.pelsalio.moyuapp.ui.home.bean.HomeListBean;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;
import com.pelsalio.moyuapp.utils.Shareds;

public class MyVisitorActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.tv_null)
    TextView tv_null;
    private MyFansAdapter mAdapter;
    /**
     * True after any answer, cached or not, fills the list; while it is false, onDestroy leaves
     * the saved visit number alone.
     */
    private boolean listed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_visitor;
    }

    @Override
    protected void init() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MyFansAdapter(mContext);
        rv_list.setAdapter(mAdapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getData();
    }

    private void getData() {
        PostRequest request = OkGo.<LzyResponse<HomeListBean>>post("https://api.example:9501/user/visit_list")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag(this);
        request.execute(new JsonCallback<LzyResponse<HomeListBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<HomeListBean>> response) {
                Log.e("yyyy", "onSuccess");
                // The rows are what this answer lists; an empty one also shows tv_null.
                mAdapter.updateItems(response.body().data.getList());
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
                // Reusing onSuccess makes a cached list count too, so listed can be true even when
                // the network request later fails.
                onSuccess(response);
            }

            @Override
            public void onError(Response<LzyResponse<HomeListBean>> response) {
                // Failures rely on the base callback only; rows and tv_null are left as they were.
                super.onError(response);

            }
        });

    }

    @Override
    protected void onDestroy() {
        // The saved visit count becomes the number of rows the server listed, once a list
        // came. It is written before super.onDestroy.
        if (mAdapter != null && listed) {
            LoginBean.UserInfoBean bean = Shareds.getInstance().getMyInfo();
            if (bean != null) {
                bean.setVisit_num(mAdapter.getDataSize());
                Shareds.getInstance().setMyInfo(bean);
            }
        }
        super.onDestroy();
    }
}
