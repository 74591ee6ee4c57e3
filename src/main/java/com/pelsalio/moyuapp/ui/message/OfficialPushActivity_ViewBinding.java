/*
 * Binds the four view fields of OfficialPushActivity by id from a view tree and clears them on
 * unbind. The one-argument constructor uses the window's decor view as the root.
 * findRequiredViewAsType fails when an id is missing or the view has another type. unbind may run
 * only once; a second call throws IllegalStateException because the target was already set to
 * null.
 */
package com.pelsalio.moyuapp.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class OfficialPushActivity_ViewBinding implements Unbinder {
  private OfficialPushActivity target;

  @UiThread
  public OfficialPushActivity_ViewBinding(OfficialPushActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfficialPushActivity_ViewBinding(OfficialPushActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rv_chat_list = Utils.findRequiredViewAsType(source, R.id.rv_chat_list, "field 'rv_chat_list'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tv_null = Utils.findRequiredViewAsType(source, R.id.tv_null, "field 'tv_null'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficialPushActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.rv_chat_list = null;
    target.refreshLayout = null;
    target.tv_null = null;
  }
}
