/*
 * Assigns the four views of one top-up option card from the card's view to the holder's fields,
 * and clears them again on unbind. A second unbind throws, because the first call drops the target
 * reference.
 */
package com.pelsalio.moyuapp.ui.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class TopUpMoneyAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private TopUpMoneyAdapter.ItemViewHolder target;

  /**
   * Runs when ItemViewHolder's constructor calls ButterKnife.bind with the inflated card; each id
   * must exist under source.
   */
  public TopUpMoneyAdapter$ItemViewHolder_ViewBinding(TopUpMoneyAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.tv_one_money = Utils.findRequiredViewAsType(source, R.id.tv_one_money, "field 'tv_one_money'", TextView.class);
    target.tv_one_jinbi = Utils.findRequiredViewAsType(source, R.id.tv_one_jinbi, "field 'tv_one_jinbi'", TextView.class);
    target.ll_money = Utils.findRequiredViewAsType(source, R.id.ll_money, "field 'll_money'", LinearLayout.class);
    target.tv_extra = Utils.findRequiredViewAsType(source, R.id.tv_extra, "field 'tv_extra'", TextView.class);
  }

  @Override
  public void unbind() {
    TopUpMoneyAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_one_money = null;
    target.tv_one_jinbi = null;
    target.ll_money = null;
    target.tv_extra = null;
  }
}
