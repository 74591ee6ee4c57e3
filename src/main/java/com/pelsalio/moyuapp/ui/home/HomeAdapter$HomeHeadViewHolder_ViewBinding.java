/*
 * Butter Knife binding for HomeAdapter.HomeHeadViewHolder. The constructor looks up each annotated
 * view by id in the item view and assigns it to the holder. unbind clears those fields again.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.view.MyBanner;

public class HomeAdapter$HomeHeadViewHolder_ViewBinding implements Unbinder {
  private HomeAdapter.HomeHeadViewHolder target;

  /**
   * findRequiredViewAsType fails with an exception that names the field if the id is missing from
   * source or the view has another type. The quoted field text is used only in that message.
   */
  public HomeAdapter$HomeHeadViewHolder_ViewBinding(HomeAdapter.HomeHeadViewHolder target,
      View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", MyBanner.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
    target.iv_one = Utils.findRequiredViewAsType(source, R.id.iv_one, "field 'iv_one'", ImageView.class);
    target.iv_two = Utils.findRequiredViewAsType(source, R.id.iv_two, "field 'iv_two'", ImageView.class);
    target.iv_three = Utils.findRequiredViewAsType(source, R.id.iv_three, "field 'iv_three'", ImageView.class);
    target.iv_three_place = Utils.findRequiredViewAsType(source, R.id.iv_three_place, "field 'iv_three_place'", ImageView.class);
    target.iv_two_place = Utils.findRequiredViewAsType(source, R.id.iv_two_place, "field 'iv_two_place'", ImageView.class);
    target.iv_one_place = Utils.findRequiredViewAsType(source, R.id.iv_one_place, "field 'iv_one_place'", ImageView.class);
    target.cl_ranking = Utils.findRequiredViewAsType(source, R.id.cl_ranking, "field 'cl_ranking'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    // Only one unbind is allowed. A second call finds target null and throws, because target is
    // cleared before the fields are.
    HomeAdapter.HomeHeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.iv_more = null;
    target.iv_one = null;
    target.iv_two = null;
    target.iv_three = null;
    target.iv_three_place = null;
    target.iv_two_place = null;
    target.iv_one_place = null;
    target.cl_ranking = null;
  }
}
