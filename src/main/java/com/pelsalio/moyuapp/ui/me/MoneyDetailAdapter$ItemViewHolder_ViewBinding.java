/*
 * Binds the four text views of one MoneyDetailAdapter row onto its ItemViewHolder by id and nulls
 * them on unbind. The holder's constructor triggers this through ButterKnife.bind, so it runs once
 * for each row the RecyclerView creates.
 */
package com.pelsalio.moyuapp.ui.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class MoneyDetailAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MoneyDetailAdapter.ItemViewHolder target;

  public MoneyDetailAdapter$ItemViewHolder_ViewBinding(MoneyDetailAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id or a wrong view type in item_money_detail fails here,
    // when the holder is created, rather than later in bind.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_coin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tv_coin'", TextView.class);
    target.tv_total_remain = Utils.findRequiredViewAsType(source, R.id.tv_total_remain, "field 'tv_total_remain'", TextView.class);
  }

  @Override
  public void unbind() {
    MoneyDetailAdapter.ItemViewHolder target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_time = null;
    target.tv_coin = null;
    target.tv_total_remain = null;
  }
}
