/*
 * Fills the avatar, name, age badge and follow button fields of a MyFansAdapter row holder from
 * its row view, and nulls them all on unbind.
 */
package com.pelsalio.moyuapp.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.view.RoundTextView;

public class MyFansAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MyFansAdapter.ItemViewHolder target;

  public MyFansAdapter$ItemViewHolder_ViewBinding(MyFansAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.civ_head = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civ_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    // The follow button must be a RoundTextView; any other view class under that id makes the
    // lookup throw, naming tv_attention.
    target.tv_attention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tv_attention'", RoundTextView.class);
  }

  @Override
  public void unbind() {
    MyFansAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civ_head = null;
    target.tv_name = null;
    target.tv_sex = null;
    target.tv_attention = null;
  }
}
