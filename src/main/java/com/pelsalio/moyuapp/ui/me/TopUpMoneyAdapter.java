/*
 * Shows recharge options as cards with a price, a coin count and an optional extra label, and
 * highlights the selected card. curIndex records the selected position and is what getSelectData
 * hands back to the activity. Tapping a card clears the old selection flag, sets the new one,
 * redraws every item and reports the option to the listener. The mDatas list and mContext come
 * from BaseRecyclerMoreAdapter.
 */
package com.pelsalio.moyuapp.ui.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.ui.me.bean.SubjectsBean;

public class TopUpMoneyAdapter extends BaseRecyclerMoreAdapter<SubjectsBean.ListBean> {
  /**
   * Position in mDatas of the selected option; it starts at 0 and changes only when a card is
   * tapped.
   */
  private int curIndex;
  private TopUpMoneyClickLis topUpMoneyClickLis;

  public TopUpMoneyAdapter(Context context) {
    super(context);
  }

  public void setTopUpMoneyClickLis(TopUpMoneyClickLis topUpMoneyClickLis) {
    this.topUpMoneyClickLis = topUpMoneyClickLis;
  }

  /**
   * Requires mDatas to be loaded and to contain curIndex.
   */
  public SubjectsBean.ListBean getSelectData() {
    return mDatas.get(curIndex);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_top_up_money, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
    itemViewHolder.bind(position, mDatas.get(position));
  }

  @Override
  public int getItemCount() {
    return (mDatas == null) ? 0 : mDatas.size();
  }

  @Override
  public long getItemId(int position) {
    // The position itself serves as the item id.
    return position;
  }

  class ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_one_money)
    TextView tv_one_money;
    @BindView(R.id.tv_one_jinbi)
    TextView tv_one_jinbi;
    @BindView(R.id.ll_money)
    LinearLayout ll_money;
    @BindView(R.id.tv_extra)
    TextView tv_extra;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bind(final int position, final SubjectsBean.ListBean bean) {
      tv_one_money.setText("¥" + bean.getRmb());
      tv_one_jinbi.setText(bean.getCoin() + "金币");
      // An isSelect of 1 gives the selected background; any other value gives the normal one.
      if (bean.getIsSelect() == 1) {
        ll_money.setBackgroundResource(R.drawable.top_up_bg_s);
      } else {
        ll_money.setBackgroundResource(R.drawable.top_up_bg_n);
      }
      if (!TextUtils.isEmpty(bean.getExtra())) {
        tv_extra.setVisibility(View.VISIBLE);
        tv_extra.setText(bean.getExtra());
      } else {
        tv_extra.setVisibility(View.GONE);
      }
      ll_money.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Clears the old flag before moving curIndex, so only the new item stays flagged: with
          // position 0 selected, tapping position 2 unsets 0, sets 2, then notifyDataSetChanged
          // rebinds every card.
          mDatas.get(curIndex).setIsSelect(0);
          curIndex = position;
          bean.setIsSelect(1);
          notifyDataSetChanged();
          // The listener must already be set when a card is tapped; the activity sets it in init.
          topUpMoneyClickLis.onItemClick(bean);
        }
      });
    }
  }

  public interface TopUpMoneyClickLis {
    void onItemClick(SubjectsBean.ListBean bean);
  }
}
