/*
 * Assigns the time and content TextViews of a PushViewHolder from its item view and clears them
 * again on unbind.
 */
package com.pelsalio.moyuapp.ui.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class SysPushAdapter$PushViewHolder_ViewBinding implements Unbinder {
  private SysPushAdapter.PushViewHolder target;

  public SysPushAdapter$PushViewHolder_ViewBinding(SysPushAdapter.PushViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the item layout lacks the id or the view is not a TextView.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  public void unbind() {
    SysPushAdapter.PushViewHolder target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
    target.tv_time = null;
  }
}
