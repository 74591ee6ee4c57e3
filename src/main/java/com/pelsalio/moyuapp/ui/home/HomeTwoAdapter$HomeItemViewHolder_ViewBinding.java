/*
 * Fills the eight view fields of a user row holder from its item view by id. These are the avatar,
 * the voice button and six text views: name, sex, the rich-value line, self-intro, online marker
 * and city. findRequiredViewAsType throws when an id is absent or a view has an unexpected type,
 * so a layout missing any of them fails at holder creation instead of at bind time. unbind clears
 * every field and the target, and a second call throws IllegalStateException because the target is
 * already gone.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class HomeTwoAdapter$HomeItemViewHolder_ViewBinding implements Unbinder {
  private HomeTwoAdapter.HomeItemViewHolder target;

  public HomeTwoAdapter$HomeItemViewHolder_ViewBinding(HomeTwoAdapter.HomeItemViewHolder target,
      View source) {
    this.target = target;

    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.iv_voice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'iv_voice'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_haoqi = Utils.findRequiredViewAsType(source, R.id.tv_haoqi, "field 'tv_haoqi'", TextView.class);
    target.tv_qianming = Utils.findRequiredViewAsType(source, R.id.tv_qianming, "field 'tv_qianming'", TextView.class);
    target.tv_online = Utils.findRequiredViewAsType(source, R.id.tv_online, "field 'tv_online'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeTwoAdapter.HomeItemViewHolder target = this.target;
    // Clearing target first means any repeated unbind fails immediately rather than nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.iv_voice = null;
    target.tv_name = null;
    target.tv_sex = null;
    target.tv_haoqi = null;
    target.tv_qianming = null;
    target.tv_online = null;
    target.tv_city = null;
  }
}
