/*
 * Binds the back icon and nine text entries of SettingActivity's layout into its fields, and nulls
 * the same ten fields on unbind. Each lookup is required: a missing id or a view of another type
 * fails at bind time, with the quoted field name in the message.
 */
package com.pelsalio.moyuapp.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_versions = Utils.findRequiredViewAsType(source, R.id.tv_versions, "field 'tv_versions'", TextView.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    target.tv_cache_title = Utils.findRequiredViewAsType(source, R.id.tv_cache_title, "field 'tv_cache_title'", TextView.class);
    target.tv_logout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tv_logout'", TextView.class);
    target.tv_black = Utils.findRequiredViewAsType(source, R.id.tv_black, "field 'tv_black'", TextView.class);
    target.tv_sys_setting = Utils.findRequiredViewAsType(source, R.id.tv_sys_setting, "field 'tv_sys_setting'", TextView.class);
    target.tv_zhuxiao = Utils.findRequiredViewAsType(source, R.id.tv_zhuxiao, "field 'tv_zhuxiao'", TextView.class);
    target.tv_xieyi = Utils.findRequiredViewAsType(source, R.id.tv_xieyi, "field 'tv_xieyi'", TextView.class);
    target.tv_yinsi = Utils.findRequiredViewAsType(source, R.id.tv_yinsi, "field 'tv_yinsi'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // unbind may run once; target is nulled first, so a second call throws instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the references to the views while the activity object lives
    // on.
    target.iv_back = null;
    target.tv_versions = null;
    target.tv_cache = null;
    target.tv_cache_title = null;
    target.tv_logout = null;
    target.tv_black = null;
    target.tv_sys_setting = null;
    target.tv_zhuxiao = null;
    target.tv_xieyi = null;
    target.tv_yinsi = null;
  }
}
