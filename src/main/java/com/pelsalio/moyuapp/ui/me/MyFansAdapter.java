/*
 * Shows users from the base adapter's mDatas as rows with an avatar, a nickname, an age badge
 * styled by gender and a follow button; both the fans and visitor screens use it.
 * onCreateViewHolder inflates item_my_fans, and onBindViewHolder passes the bean at a position to
 * the holder's bind. bind fills the views, opens UserDetailsActivity on a row tap and wires the
 * follow button to user_follow. A successful follow marks the bean as followed, so later binds of
 * that row keep the button hidden.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Context;
import android.content.Intent;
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
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.home.bean.ItemUserInfoBean;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.ToastUtil;
import com.pelsalio.moyuapp.view.RoundTextView;

public class MyFansAdapter extends BaseRecyclerMoreAdapter<ItemUserInfoBean> {
    public MyFansAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        ItemUserInfoBean bean = mDatas.get(position);
        itemViewHolder.bind(position, bean);
    }


    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot, not the user in it.
        return position;
    }

    @Override
    public int getItemCount() {
        // Null data is reported as zero rows.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    /**
     * 关注
     *
     * @param tv_attention
     * @param data
     */
    private void user_follow(final RoundTextView tv_attention, final ItemUserInfoBean data) {
        // Posts the tapped bean's user_id as profile_user_id with op 1 to the follow endpoint,
        // tagging the request with the context.
        PostRequest request = OkGo.<LzyResponse<CommonBean>>post("https://api.example:9501/user/follow")
                .params("profile_user_id", data.getUser_id())
                .params("op", 1)
                .tag(mContext);
        request.execute(new JsonCallback<LzyResponse<CommonBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<CommonBean>> response) {

                // Writing is_followed into the bean keeps the change across rebinds: bind reads it
                // and hides the button again, for example after the row scrolls away and back.
                data.setIs_followed(1);
                tv_attention.setVisibility(View.GONE);
                ToastUtil.showToast("关注成功");

            }

            @Override
            public void onError(Response<LzyResponse<CommonBean>> response) {
                // On error the bean and button are left unchanged, so the button stays visible and
                // can be tapped again.
                super.onError(response);

            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_head)
        ImageView civ_head;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_sex)
        TextView tv_sex;
        @BindView(R.id.tv_attention)
        RoundTextView tv_attention;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields once per holder.
            ButterKnife.bind(this, itemView);
        }


        public void bind(int position, ItemUserInfoBean bean) {
            // Replaced on every bind so a recycled row opens the user it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, UserDetailsActivity.class);
                    intent.putExtra("profile_user_id", bean.getUser_id());
                    mContext.startActivity(intent);
                }
            });
            ImageLoadeUtils.loadImage(bean.getAvatar(), civ_head);
            tv_name.setText(bean.getNick_name());
            Drawable drawable = null;
            // Gender 1 uses sex_bog_bg with sex_nan; every other value uses sex_bg with sex_w_g.
            if (bean.getGender() == 1) {
                tv_sex.setBackgroundResource(R.mipmap.sex_bog_bg);
                drawable = mContext.getResources().getDrawable(R.mipmap.sex_nan);
            } else {
                tv_sex.setBackgroundResource(R.mipmap.sex_bg);
                drawable = mContext.getResources().getDrawable(R.mipmap.sex_w_g);
            }
            // setCompoundDrawables needs bounds to draw, so the icon is given its minimum width
            // and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_sex.setCompoundDrawables(drawable, null, null, null);
            tv_sex.setText("" + bean.getAge());
            // An is_followed of 1 hides the follow button; any other value shows it, since a
            // holder may have hidden it for an earlier row.
            if (bean.getIs_followed() == 1) {
                tv_attention.setVisibility(View.GONE);
            } else {
                tv_attention.setVisibility(View.VISIBLE);
            }
            // The clicked view is the button itself, hence the cast. bean is the bean from this
            // bind, so a recycled button follows the row it now shows.
            tv_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    user_follow((RoundTextView) view, bean);
                }
            });
        }
    }
}
