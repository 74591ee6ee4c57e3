/*
 * Wires the five annotated view fields of HomeHostSonFragment from an inflated source view, and
 * clears them on unbind. The constructor fills the fields, and unbind empties them; a second
 * unbind throws.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HomeHostSonFragment_ViewBinding implements Unbinder {
  private HomeHostSonFragment target;

  /**
   * Each lookup finds the id in source and casts it, failing with the quoted field name if the
   * view is missing or has another type.
   */
  public HomeHostSonFragment_ViewBinding(HomeHostSonFragment target, View source) {
    this.target = target;

    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mater_header = Utils.findRequiredViewAsType(source, R.id.mater_header, "field 'mater_header'", MaterialHeader.class);
    target.iv_welfare = Utils.findRequiredViewAsType(source, R.id.iv_welfare, "field 'iv_welfare'", ImageView.class);
    target.iv_welfare_close = Utils.findRequiredViewAsType(source, R.id.iv_welfare_close, "field 'iv_welfare_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeHostSonFragment target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind throw instead of silently
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to views that no longer belong to a live
    // layout.
    target.rv_list = null;
    target.refreshLayout = null;
    target.mater_header = null;
    target.iv_welfare = null;
    target.iv_welfare_close = null;
  }
}
