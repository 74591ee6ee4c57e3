/*
 * Connects a UserDetailsActivity to its layout in two steps: the constructor looks up every
 * required view by id, casts it and assigns it to the activity's field, and on the clickable ones
 * installs a debouncing listener that forwards the clicked view to the activity's onClick. unbind
 * undoes this, nulling the activity's fields and detaching each listener, and can succeed only
 * once per binding. The target field is the state both steps share.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.view.LineWaveVoiceView;
import com.youth.banner.Banner;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds UserDetailsActivity's views and routes its six clickable views to onClick.
 */
public class UserDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it as the marker that the bindings
   * were already cleared.
   */
  private UserDetailsActivity target;

  /**
   * The clickable views are kept here, apart from the activity's fields, so unbind can still reach
   * them to remove their listeners.
   */
  private View viewIv_back;

  private View viewIv_voice_bg;

  private View viewLl_hi;

  private View viewLl_tell;

  private View viewTv_attention;

  private View viewIv_more;

  /**
   * Uses the window's decor view as the root, so any view in the activity's whole window hierarchy
   * can be found.
   */
  public UserDetailsActivity_ViewBinding(UserDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserDetailsActivity_ViewBinding(final UserDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, naming the field and method from the quoted
    // description; castView then checks the type, so a layout mismatch fails here rather than
    // later.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIv_back = view;
    // DebouncingOnClickListener ignores further clicks on views using it until the current click
    // has been handled, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views without a click handler are looked up and cast in a single call.
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_fans_count = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'tv_fans_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'onClick'");
    target.iv_more = Utils.castView(view, R.id.iv_more, "field 'iv_more'", ImageView.class);
    viewIv_more = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iv_online = Utils.findRequiredViewAsType(source, R.id.iv_online, "field 'iv_online'", ImageView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_xing = Utils.findRequiredViewAsType(source, R.id.tv_xing, "field 'tv_xing'", TextView.class);
    target.tv_meili = Utils.findRequiredViewAsType(source, R.id.tv_meili, "field 'tv_meili'", TextView.class);
    target.tv_haoqi = Utils.findRequiredViewAsType(source, R.id.tv_haoqi, "field 'tv_haoqi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'tv_attention' and method 'onClick'");
    target.tv_attention = Utils.castView(view, R.id.tv_attention, "field 'tv_attention'", TextView.class);
    viewTv_attention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.magic_indicator1 = Utils.findRequiredViewAsType(source, R.id.magic_indicator1, "field 'magic_indicator1'", MagicIndicator.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.ll_tell, "field 'll_tell' and method 'onClick'");
    target.ll_tell = Utils.castView(view, R.id.ll_tell, "field 'll_tell'", LinearLayout.class);
    viewLl_tell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hi, "field 'll_hi' and method 'onClick'");
    target.ll_hi = Utils.castView(view, R.id.ll_hi, "field 'll_hi'", LinearLayout.class);
    viewLl_hi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_voice_time = Utils.findRequiredViewAsType(source, R.id.tv_voice_time, "field 'tv_voice_time'", TextView.class);
    target.lvv = Utils.findRequiredViewAsType(source, R.id.lvv, "field 'lvv'", LineWaveVoiceView.class);
    target.gp_voice = Utils.findRequiredViewAsType(source, R.id.gp_voice, "field 'gp_voice'", Group.class);
    // iv_voice_bg has no field on the activity; it is looked up only to receive clicks, so only
    // the local reference keeps it.
    view = Utils.findRequiredView(source, R.id.iv_voice_bg, "method 'onClick'");
    viewIv_voice_bg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UserDetailsActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once with IllegalStateException
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no references to the views; using any of them afterwards gives
    // a NullPointerException.
    target.iv_back = null;
    target.tv_username = null;
    target.tv_fans_count = null;
    target.iv_more = null;
    target.iv_online = null;
    target.tv_sex = null;
    target.tv_xing = null;
    target.tv_meili = null;
    target.tv_haoqi = null;
    target.tv_attention = null;
    target.magic_indicator1 = null;
    target.view_pager = null;
    target.banner = null;
    target.ll_tell = null;
    target.ll_hi = null;
    target.tv_money = null;
    target.tv_voice_time = null;
    target.lvv = null;
    target.gp_voice = null;

    // The listeners hold the target, so detaching them stops a view that outlives the activity
    // from keeping it reachable or calling into it.
    viewIv_back.setOnClickListener(null);
    viewIv_back = null;
    viewIv_more.setOnClickListener(null);
    viewIv_more = null;
    viewTv_attention.setOnClickListener(null);
    viewTv_attention = null;
    viewLl_tell.setOnClickListener(null);
    viewLl_tell = null;
    viewLl_hi.setOnClickListener(null);
    viewLl_hi = null;
    viewIv_voice_bg.setOnClickListener(null);
    viewIv_voice_bg = null;
  }
}
