/*
 * Looks up the banner view by id in a header row's view and stores it on the holder. unbind nulls
 * it once. After the first call, target is null, so a second call throws IllegalStateException
 * instead of clearing again.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.view.MyBanner;

public class HomeTwoAdapter$HomeHeadViewHolder_ViewBinding implements Unbinder {
  private HomeTwoAdapter.HomeHeadViewHolder target;

  public HomeTwoAdapter$HomeHeadViewHolder_ViewBinding(HomeTwoAdapter.HomeHeadViewHolder target,
      View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", MyBanner.class);
  }

  @Override
  public void unbind() {
    HomeTwoAdapter.HomeHeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
  }
}
