/*
 * Butter Knife binding for HomeAdapter.HomeItemViewHolder. It assigns each user-row view,
 * including the VoisePlayingIcon animation, to the holder's fields from the inflated row, and
 * unbind sets them back to null.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.view.VoisePlayingIcon;

public class HomeAdapter$HomeItemViewHolder_ViewBinding implements Unbinder {
  private HomeAdapter.HomeItemViewHolder target;

  public HomeAdapter$HomeItemViewHolder_ViewBinding(HomeAdapter.HomeItemViewHolder target,
      View source) {
    // Each lookup is required, so a row layout that lacks one of these ids or has the wrong view
    // type fails here, at holder creation.
    this.target = target;

    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.iv_voice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'iv_voice'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_xing = Utils.findRequiredViewAsType(source, R.id.tv_xing, "field 'tv_xing'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.iv_online = Utils.findRequiredViewAsType(source, R.id.iv_online, "field 'iv_online'", ImageView.class);
    target.iv_voice_anim = Utils.findRequiredViewAsType(source, R.id.iv_voice_anim, "field 'iv_voice_anim'", VoisePlayingIcon.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes any later unbind throw "Bindings already cleared." instead of
    // running twice.
    HomeAdapter.HomeItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.iv_voice = null;
    target.tv_name = null;
    target.tv_sex = null;
    target.tv_xing = null;
    target.tv_money = null;
    target.iv_online = null;
    target.iv_voice_anim = null;
  }
}
