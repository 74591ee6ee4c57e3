/*
 * Binds the back icon and the list view of ChargeSettinglActivity into its fields, and clears them
 * again on unbind.
 */
package com.pelsalio.moyuapp.ui.me;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class ChargeSettinglActivity_ViewBinding implements Unbinder {
  private ChargeSettinglActivity target;

  public ChargeSettinglActivity_ViewBinding(ChargeSettinglActivity target) {
    // Without a given root, views are looked up in the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public ChargeSettinglActivity_ViewBinding(ChargeSettinglActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChargeSettinglActivity target = this.target;
    // A second unbind throws, since the first already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.rv_list = null;
  }
}
