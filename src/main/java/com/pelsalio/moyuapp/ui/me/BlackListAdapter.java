/*
 * RecyclerView adapter for the blocked-user list, built on BaseRecyclerMoreAdapter, whose mDatas,
 * mContext, updateItems and removeItem it uses. Each row shows the avatar, the name, a gender
 * badge with the age, and the time the user was added. Tapping the remove control posts that
 * user's id to the server, and on success the row is removed locally and a toast is shown.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.me.bean.BlackListBean;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.pelsalio.moyuapp.view.RoundTextView;

public class BlackListAdapter extends BaseRecyclerMoreAdapter<BlackListBean.ListEntity> {
    public BlackListAdapter(Context context) {
        super(context);
    }

    /**
     * A non-static inner class, so bind can reach the adapter's mContext and user_black_remove.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_head)
        ImageView civ_head;

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.tv_sex)
        TextView tv_sex;

        @BindView(R.id.tv_remove_black)
        RoundTextView tv_remove_black;

        @BindView(R.id.tv_time)
        TextView tv_time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bind(int position,final BlackListBean.ListEntity bean){

            ImageLoadeUtils.loadImage(bean.getAvatar(),civ_head);
            tv_name.setText(bean.getNick_name());

            // Gender 1 gets one badge background and icon; every other value, including 0 or an
            // unknown value, gets the other pair.
            if(bean.getGender()==1){
                tv_sex.setBackgroundResource(R.mipmap.sex_bog_bg);
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.sex_nan);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_sex.setCompoundDrawables(drawable,null,null,null);
            }else{
                tv_sex.setBackgroundResource(R.mipmap.sex_bg);
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.sex_w_g);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_sex.setCompoundDrawables(drawable,null,null,null);
            }

            // The age is concatenated with an empty string so setText receives a String; an int
            // argument would be treated as a resource id.
            tv_sex.setText(bean.getAge()+"");
            tv_time.setText(bean.getAdd_time());

            // The listener captures this row's bean, so a tap removes the item bound at that
            // moment; rebinding a recycled holder replaces the listener.
            tv_remove_black.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    user_black_remove(bean);
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_black, parent, false);
        return new ItemViewHolder(rootView);
    }

    /**
     * Casts every holder to ItemViewHolder, because onCreateViewHolder only creates that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(position,mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // Null data counts as an empty list.
        if(mDatas == null) return 0;
        return mDatas.size();
    }

    /**
     * The row disappears only after a successful response; on error nothing is removed and the
     * base callback's onError runs.
     */
    private void user_black_remove(BlackListBean.ListEntity data){
        PostRequest<LzyResponse<CommonBean>> request = OkGo
                .<LzyResponse<CommonBean>>post("https://api.chatapp.example:9501/user/black/remove")
                .params("black_user_id",data.getUser_id())
                .tag(mContext);
        request.execute(new JsonCallback<LzyResponse<CommonBean>>() {

            @Override
            public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                removeItem(data);
                ToastUtil.showToast("移除成功");
            }

            @Override
            public void onError(Response<LzyResponse<CommonBean>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Ids equal positions, so they shift when a row is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
