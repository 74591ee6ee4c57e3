/*
 * Connects the five view fields of `UserRecListActivity` to views found by id under a root view,
 * and clears them again on unbind. Each lookup is required, so a missing view or one of the wrong
 * type fails at bind time with a message that names the field.
 */
package com.pelsalio.moyuapp.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UserRecListActivity_ViewBinding implements Unbinder {
  private UserRecListActivity target;

  public UserRecListActivity_ViewBinding(UserRecListActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public UserRecListActivity_ViewBinding(UserRecListActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.mater_header = Utils.findRequiredViewAsType(source, R.id.mater_header, "field 'mater_header'", MaterialHeader.class);
    target.tv_one_key_call = Utils.findRequiredViewAsType(source, R.id.tv_one_key_call, "field 'tv_one_key_call'", TextView.class);
  }

  @Override
  public void unbind() {
    UserRecListActivity target = this.target;
    // `unbind` works only once: a second call throws. The target reference is dropped before the
    // fields are cleared, so the binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.refreshLayout = null;
    target.rv_list = null;
    target.mater_header = null;
    target.tv_one_key_call = null;
  }
}
