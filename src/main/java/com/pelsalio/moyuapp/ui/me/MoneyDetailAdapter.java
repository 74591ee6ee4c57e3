/*
 * RecyclerView adapter that inflates one item_money_detail row per coin detail entry and fills its
 * four text views from that entry. Storage and updateItems are inherited from
 * BaseRecyclerMoreAdapter through mDatas. This class only creates holders, reports the count and
 * passes each entry to ItemViewHolder.bind.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.ui.me.bean.MoneyDetailBean;

public class MoneyDetailAdapter extends BaseRecyclerMoreAdapter<MoneyDetailBean.ListEntity> {

    public MoneyDetailAdapter(Context context) {
        super(context);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes parent so the row gets layout params from it, but uses attachToRoot false because
        // RecyclerView attaches rows itself.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_money_detail,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
        itemViewHolder.bind(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // Reports 0 while mDatas is still null, before any data has arrived.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an entry's id changes whenever entries before it are inserted
        // or removed.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_coin)
        TextView tv_coin;
        @BindView(R.id.tv_total_remain)
        TextView tv_total_remain;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(MoneyDetailBean.ListEntity listEntity) {

            tv_title.setText(listEntity.getTitle());
            // Concatenating with an empty string turns the log time into text, so a numeric value
            // is shown as digits rather than passed to setText as a resource id.
            tv_time.setText("" + listEntity.getLog_time());
            tv_coin.setText(listEntity.getCoin());
            // The remaining total is shown with a fixed unit suffix appended.
            tv_total_remain.setText(listEntity.getTotal_remain()+"金币");


        }
    }
}
