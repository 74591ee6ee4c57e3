/*
 * Connects TopUpMoneyActivity's view fields to its layout: the constructor looks up each id under
 * a root view and assigns the result, and unbind clears the fields again. Each lookup requires the
 * view to exist, and typed fields also require the view to match the class.
 */
package com.pelsalio.moyuapp.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class TopUpMoneyActivity_ViewBinding implements Unbinder {
  private TopUpMoneyActivity target;

  /**
   * Uses the window's decor view as the root, so the content layout must already be set before
   * this runs.
   */
  public TopUpMoneyActivity_ViewBinding(TopUpMoneyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopUpMoneyActivity_ViewBinding(TopUpMoneyActivity target, View source) {
    this.target = target;

    target.tv_money_value = Utils.findRequiredViewAsType(source, R.id.tv_money_value, "field 'tv_money_value'", TextView.class);
    target.tv_weixin_pay = Utils.findRequiredViewAsType(source, R.id.tv_weixin_pay, "field 'tv_weixin_pay'", TextView.class);
    target.tv_zhifubao_pay = Utils.findRequiredViewAsType(source, R.id.tv_zhifubao_pay, "field 'tv_zhifubao_pay'", TextView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    // v_pay is looked up without a type check because its field is a plain View.
    target.v_pay = Utils.findRequiredView(source, R.id.v_pay, "field 'v_pay'");
    target.iv_weixin = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'iv_weixin'", ImageView.class);
    target.iv_zhifubao = Utils.findRequiredViewAsType(source, R.id.iv_zhifubao, "field 'iv_zhifubao'", ImageView.class);
    target.tv_pay_value = Utils.findRequiredViewAsType(source, R.id.tv_pay_value, "field 'tv_pay_value'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
  }

  @Override
  public void unbind() {
    TopUpMoneyActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_money_value = null;
    target.tv_weixin_pay = null;
    target.tv_zhifubao_pay = null;
    target.rv_list = null;
    target.v_pay = null;
    target.iv_weixin = null;
    target.iv_zhifubao = null;
    target.tv_pay_value = null;
    target.iv_back = null;
    target.tv_hint = null;
  }
}
