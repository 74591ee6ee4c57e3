/*
 * Attaches LoginInputCodeActivity's viv_code, tv_time and tv_phone views to its fields, looking
 * them up from the window's decor view unless another root is given; no click handlers are bound
 * here.
 */
package com.pelsalio.moyuapp.ui.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.view.VerCodeInputView;

public class LoginInputCodeActivity_ViewBinding implements Unbinder {
  private LoginInputCodeActivity target;

  public LoginInputCodeActivity_ViewBinding(LoginInputCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginInputCodeActivity_ViewBinding(LoginInputCodeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout change
    // fails at bind time.
    target.viv_code = Utils.findRequiredViewAsType(source, R.id.viv_code, "field 'viv_code'", VerCodeInputView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginInputCodeActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viv_code = null;
    target.tv_time = null;
    target.tv_phone = null;
  }
}
