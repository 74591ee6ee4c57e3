/*
 * Fills HomeSonFragment's three view fields from the inflated root by id, and clears them on
 * unbind. Utils.findRequiredViewAsType throws if an id is absent or the view is of another type.
 * unbind works once per binding: the target reference is dropped, so a second call throws
 * IllegalStateException.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeSonFragment_ViewBinding implements Unbinder {
  private HomeSonFragment target;

  public HomeSonFragment_ViewBinding(HomeSonFragment target, View source) {
    this.target = target;

    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.magic_indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magic_indicator'", MagicIndicator.class);
    target.iv_change = Utils.findRequiredViewAsType(source, R.id.iv_change, "field 'iv_change'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeSonFragment target = this.target;
    // The cleared target is the marker that this binding was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_pager = null;
    target.magic_indicator = null;
    target.iv_change = null;
  }
}
