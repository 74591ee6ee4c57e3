/*
 * Adapter listing charge options from ChargeSettingBean items. Each row shows the text, the
 * sub-text, and a selected or unselected icon depending on the selected field. Tapping a row posts
 * that option's coin value as my_coin_set. Once the server accepts it, the adapter closes the
 * hosting ChargeSettinglActivity, so it must be created with that activity as its context.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Context;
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
import com.pelsalio.moyuapp.ui.me.bean.ChargeSettingBean;

public class ChargeSettingAdapter extends BaseRecyclerMoreAdapter<ChargeSettingBean> {
    public ChargeSettingAdapter(Context context) {
        super(context);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.tv_content)
        TextView tv_content;

        @BindView(R.id.iv_select)
        ImageView iv_select;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bind(int position,final ChargeSettingBean bean){
            tv_title.setText(bean.getText());
            tv_content.setText(bean.getSub_text());

            // Only a selected value of 1 shows the checked icon; any other value shows the
            // unchecked one.
            if(bean.getSelected()==1){
                iv_select.setImageResource(R.mipmap.skill_select_p);
            }else{
                iv_select.setImageResource(R.mipmap.skill_select_n);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The coin value is converted to a String for the request parameter; for
                    // example, a coin of 20 is sent as "20".
                    coinSetMy(bean.getCoin()+"");
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_charge_setting, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(position,mDatas.get(position));
    }

    /**
     * The request is tagged with the hosting context. On error the base callback handles it and
     * the screen stays open, so the user can pick again.
     */
    private void coinSetMy(String coin){
        PostRequest<LzyResponse<CommonBean>> request = OkGo
                .<LzyResponse<CommonBean>>post("https://api.chatapp.example:9501/user/coin/set_my")
                .params("my_coin_set",coin)
                .tag(mContext);
        request.execute(new JsonCallback<LzyResponse<CommonBean>>() {

            // Casts mContext to ChargeSettinglActivity; any other context type would throw
            // ClassCastException here.
            @Override
            public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                ((ChargeSettinglActivity) mContext).finish();
            }

            @Override
            public void onError(Response<LzyResponse<CommonBean>> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
