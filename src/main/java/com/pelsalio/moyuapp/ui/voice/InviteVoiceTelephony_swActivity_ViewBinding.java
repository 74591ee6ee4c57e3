/*
 * Wires the views of InviteVoiceTelephony_swActivity's layout into the activity's fields and sends
 * clicks on five of them to its onClick. unbind undoes all of it. The constructor looks up each
 * view by id under the source view and assigns the typed ones to the target's fields. It also
 * keeps its own references to the clickable views so unbind can detach their listeners later.
 * unbind may run only once per binding instance.
 */
package com.pelsalio.moyuapp.ui.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class InviteVoiceTelephony_swActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets this to null, which is how a second unbind call is detected.
   */
  private InviteVoiceTelephony_swActivity target;

  /**
   * These clickable views are held here so unbind can remove their listeners even after the
   * target's fields have been cleared.
   */
  private View tvJyView;
  private View tvGdView;
  private View tvMtView;
  private View tvChongzhiView;
  private View ivSuoxiaoView;

  public InviteVoiceTelephony_swActivity_ViewBinding(InviteVoiceTelephony_swActivity target) {
    // Uses the window's decor view as the search root, so every id must be inside the activity's
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  public InviteVoiceTelephony_swActivity_ViewBinding(final InviteVoiceTelephony_swActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the quoted description names the field
    // and method in the message. castView then throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_jy, "field 'tv_jy' and method 'onClick'");
    target.tv_jy = Utils.castView(view, R.id.tv_jy, "field 'tv_jy'", TextView.class);
    tvJyView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on a later pass of
    // the main thread's queue, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gd, "field 'tv_gd' and method 'onClick'");
    target.tv_gd = Utils.castView(view, R.id.tv_gd, "field 'tv_gd'", TextView.class);
    tvGdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mt, "field 'tv_mt' and method 'onClick'");
    target.tv_mt = Utils.castView(view, R.id.tv_mt, "field 'tv_mt'", TextView.class);
    tvMtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.rl_hint = Utils.findRequiredViewAsType(source, R.id.rl_hint, "field 'rl_hint'", RelativeLayout.class);
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'iv_top'", ImageView.class);
    target.ll_chongzhi_hint = Utils.findRequiredViewAsType(source, R.id.ll_chongzhi_hint, "field 'll_chongzhi_hint'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_chongzhi, "field 'tv_chongzhi' and method 'onClick'");
    target.tv_chongzhi = Utils.castView(view, R.id.tv_chongzhi, "field 'tv_chongzhi'", TextView.class);
    tvChongzhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_suoxiao is looked up only for its click handler. The activity has no field for it, so
    // unbind has nothing to null for it on the target.
    view = Utils.findRequiredView(source, R.id.iv_suoxiao, "method 'onClick'");
    ivSuoxiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteVoiceTelephony_swActivity target = this.target;
    // A second unbind ends here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_jy = null;
    target.tv_gd = null;
    target.tv_mt = null;
    target.tv_time = null;
    target.tv_hint = null;
    target.tv_username = null;
    target.rl_hint = null;
    target.iv_top = null;
    target.ll_chongzhi_hint = null;
    target.tv_chongzhi = null;

    // Removing the listeners stops the views from holding the anonymous classes that reference the
    // activity.
    tvJyView.setOnClickListener(null);
    tvJyView = null;
    tvGdView.setOnClickListener(null);
    tvGdView = null;
    tvMtView.setOnClickListener(null);
    tvMtView = null;
    tvChongzhiView.setOnClickListener(null);
    tvChongzhiView = null;
    ivSuoxiaoView.setOnClickListener(null);
    ivSuoxiaoView = null;
  }
}
