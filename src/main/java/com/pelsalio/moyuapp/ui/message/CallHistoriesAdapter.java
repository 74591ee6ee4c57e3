/*
 * Supplies the rows of the call-history list. Rows are read from the inherited mDatas list, and
 * the activity supplies records through updateItems and addItems. Each bind call rewrites every
 * view of a reused holder from one record and reattaches its click listeners. A row tap can open
 * the record's details, and the call button opens a call dialog unless a call is already running.
 */
package com.pelsalio.moyuapp.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.dialog.CallDialog;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.message.bean.CallHistoriesBean;
import com.pelsalio.moyuapp.ui.voice.ShengWangProxy;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.ToastUtil;

public class CallHistoriesAdapter extends BaseRecyclerMoreAdapter<CallHistoriesBean.ListBean> {

    public CallHistoriesAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_call_histories, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.bind(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow the slot and not the record in it.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_head)
        ImageView iv_head;
        @BindView(R.id.tv_nickname)
        TextView tv_nickname;
        @BindView(R.id.tv_sex)
        TextView tv_sex;
        @BindView(R.id.tv_state)
        TextView tv_state;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_btn_state)
        TextView tv_btn_state;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Every view and listener is set on each call because holders are reused for other
         * records; skipping a branch would leave values from the previously bound record.
         */
        public void bind(CallHistoriesBean.ListBean bean) {
            ImageLoadeUtils.loadImage(bean.getAvatar(), iv_head);
            tv_nickname.setText(bean.getNick_name());
            // Appending an empty string turns the value into a String, so setText shows it as
            // text.
            tv_time.setText(bean.getCall_time()+"");
            tv_state.setText(bean.getCall_status());
            tv_btn_state.setText(bean.getButton_text());

            // can_call of 1 shows the button and any other value hides it; its color and enabled
            // state below are set either way.
            if(bean.getCan_call()==1){
                tv_btn_state.setVisibility(View.VISIBLE);
            }else {
                tv_btn_state.setVisibility(View.GONE);
            }

            // button_status of 1 gives white text on the pass background and enables clicks; any
            // other value greys the button out and disables it, so its click listener does not
            // fire.
            if(bean.getButton_status()==1){
                tv_btn_state.setTextColor(Color.parseColor("#FFFFFF"));
                tv_btn_state.setBackgroundResource(R.drawable.call_btn_pass);
                tv_btn_state.setEnabled(true);
            }else {
                tv_btn_state.setTextColor(Color.parseColor("#999999"));
                tv_btn_state.setBackgroundResource(R.drawable.call_btn_normal);
                tv_btn_state.setEnabled(false);
            }

            Drawable drawable;
            // gender 1 picks one badge background and icon, and every other value picks the
            // alternative pair.
            if (bean.getGender() == 1) {
                tv_sex.setBackgroundResource(R.mipmap.sex_bog_bg);
                drawable = mContext.getResources().getDrawable(R.mipmap.sex_nan);
            } else {
                tv_sex.setBackgroundResource(R.mipmap.sex_bg);
                drawable = mContext.getResources().getDrawable(R.mipmap.sex_w_g);
            }
            // setCompoundDrawables draws nothing useful without explicit bounds; here the icon
            // keeps its minimum size and sits left of the age text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_sex.setCompoundDrawables(drawable, null, null, null);
            tv_sex.setText(bean.getAge() + "");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserDetailsActivity.class);
                    intent.putExtra("profile_user_id", bean.getUser_id());
                    mContext.startActivity(intent);
                }
            });

            tv_btn_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a call is active, a tap only shows a hint toast instead of starting
                    // another call.
                    if(ShengWangProxy.getInstance().isCallIng()){
                        ToastUtil.showToast(mContext.getString(R.string.calling_hint));
                    }else {
                        // The dialog receives this row's user id and coin setting.
                        new CallDialog(mContext,bean.getUser_id(),bean.getCoin_setting()).show();
                    }
                }
            });

            // A row tap opens the details screen only for records whose status is 1, passing
            // channel_id as the extra that screen reads; other rows do nothing on tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean.getStatus()==1){
                        Intent intent = new Intent(mContext, CallHistoriesDetailsActivity.class);
                        intent.putExtra("channel_id", bean.getChannel_id());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}
