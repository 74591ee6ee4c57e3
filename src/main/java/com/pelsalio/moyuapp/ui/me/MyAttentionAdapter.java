/*
 * Shows a list of ItemUserInfoBean users as rows with an avatar, a nickname, an age badge styled
 * by gender and an online label, and opens UserDetailsActivity when a user is tapped. The base
 * adapter holds mContext and the mDatas list. onCreateViewHolder inflates item_my_attention into
 * an ItemViewHolder, and onBindViewHolder hands the bean at that position to the holder's bind,
 * which sets every view and the click listener.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.home.bean.ItemUserInfoBean;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;

public class MyAttentionAdapter extends BaseRecyclerMoreAdapter<ItemUserInfoBean> {
    public MyAttentionAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_attention, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        ItemUserInfoBean bean = mDatas.get(position);
        itemViewHolder.bind(position, bean);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_head)
        ImageView civ_head;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_sex)
        TextView tv_sex;
        @BindView(R.id.tv_online)
        TextView tv_online;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields once per holder; bind then only changes their
            // contents.
            ButterKnife.bind(this, itemView);
        }


        public void bind(int position, ItemUserInfoBean bean) {
            // The listener is replaced on each bind, so a recycled row opens the user it currently
            // shows, passed as profile_user_id.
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
            // Gender 1 gets the sex_bog_bg background with the sex_nan icon. Any other value,
            // including 0 or an unknown code, gets sex_bg with sex_w_g.
            if (bean.getGender() == 1) {
                tv_sex.setBackgroundResource(R.mipmap.sex_bog_bg);
                drawable = mContext.getResources().getDrawable(R.mipmap.sex_nan);
            } else {
                tv_sex.setBackgroundResource(R.mipmap.sex_bg);
                drawable = mContext.getResources().getDrawable(R.mipmap.sex_w_g);
            }
            // setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
            // own minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_sex.setCompoundDrawables(drawable, null, null, null);
            // Concatenating with an empty string turns the age into text; for example, 23 shows as
            // "23".
            tv_sex.setText("" + bean.getAge());
            // An online_status of 1 shows the online label in dark gray #333333. Every other value
            // shows the do-not-disturb label in the lighter #999999.
            if (bean.getOnline_status() == 1) {
                tv_online.setText("在线");
                tv_online.setTextColor(Color.parseColor("#333333"));
            } else {
                tv_online.setText("请勿打扰");
                tv_online.setTextColor(Color.parseColor("#999999"));
            }
        }
    }
}
