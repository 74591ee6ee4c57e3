/*
 * Fills the four view fields of a MyAttentionAdapter row holder from its row view, looking each
 * one up by id, and nulls them again on unbind. ButterKnife.bind in the holder's constructor
 * reaches this binding, and each binding can be unbound only once.
 */
package com.pelsalio.moyuapp.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class MyAttentionAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MyAttentionAdapter.ItemViewHolder target;

  public MyAttentionAdapter$ItemViewHolder_ViewBinding(MyAttentionAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class.
    // The quoted text names the field in that error.
    target.civ_head = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civ_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_online = Utils.findRequiredViewAsType(source, R.id.tv_online, "field 'tv_online'", TextView.class);
  }

  @Override
  public void unbind() {
    MyAttentionAdapter.ItemViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a second unbind finds null and throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civ_head = null;
    target.tv_name = null;
    target.tv_sex = null;
    target.tv_online = null;
  }
}
