/*
 * Connects OneKeyMatchingActivity's wave view, its back and own-avatar images, and 21 civ image
 * views to the layout by id, and clears all of them on unbind. Each lookup is required: if the
 * layout lacks an id, or the view there has the wrong type, binding fails with an exception naming
 * the field. Binding must come after the content view is set, and unbind may be called only once.
 */
package com.pelsalio.moyuapp.ui.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.view.WaveView;

public class OneKeyMatchingActivity_ViewBinding implements Unbinder {
  private OneKeyMatchingActivity target;

  /**
   * Uses the decor view as the search root, so it finds views anywhere in the activity's window
   * once setContentView has run.
   */
  public OneKeyMatchingActivity_ViewBinding(OneKeyMatchingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view, so the same lookups can run against a view other than the window.
   */
  public OneKeyMatchingActivity_ViewBinding(OneKeyMatchingActivity target, View source) {
    this.target = target;

    // The quoted text serves only to name the field in the error when the view is missing or has
    // the wrong type.
    target.wave_view = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'wave_view'", WaveView.class);
    // The civ fields are all plain ImageView lookups, with ids and field names matching one to
    // one; adding one to the layout means adding it both here and in unbind.
    target.civ_1_1 = Utils.findRequiredViewAsType(source, R.id.civ_1_1, "field 'civ_1_1'", ImageView.class);
    target.civ_1_5 = Utils.findRequiredViewAsType(source, R.id.civ_1_5, "field 'civ_1_5'", ImageView.class);
    target.civ_1_7 = Utils.findRequiredViewAsType(source, R.id.civ_1_7, "field 'civ_1_7'", ImageView.class);
    target.civ_1_9 = Utils.findRequiredViewAsType(source, R.id.civ_1_9, "field 'civ_1_9'", ImageView.class);
    target.civ_2_3 = Utils.findRequiredViewAsType(source, R.id.civ_2_3, "field 'civ_2_3'", ImageView.class);
    target.civ_2_6 = Utils.findRequiredViewAsType(source, R.id.civ_2_6, "field 'civ_2_6'", ImageView.class);
    target.civ_2_10 = Utils.findRequiredViewAsType(source, R.id.civ_2_10, "field 'civ_2_10'", ImageView.class);
    target.civ_3_1 = Utils.findRequiredViewAsType(source, R.id.civ_3_1, "field 'civ_3_1'", ImageView.class);
    target.civ_3_9 = Utils.findRequiredViewAsType(source, R.id.civ_3_9, "field 'civ_3_9'", ImageView.class);
    target.civ_4_3 = Utils.findRequiredViewAsType(source, R.id.civ_4_3, "field 'civ_4_3'", ImageView.class);
    target.civ_4_10 = Utils.findRequiredViewAsType(source, R.id.civ_4_10, "field 'civ_4_10'", ImageView.class);
    target.civ_5_1 = Utils.findRequiredViewAsType(source, R.id.civ_5_1, "field 'civ_5_1'", ImageView.class);
    target.civ_5_9 = Utils.findRequiredViewAsType(source, R.id.civ_5_9, "field 'civ_5_9'", ImageView.class);
    target.civ_6_3 = Utils.findRequiredViewAsType(source, R.id.civ_6_3, "field 'civ_6_3'", ImageView.class);
    target.civ_6_10 = Utils.findRequiredViewAsType(source, R.id.civ_6_10, "field 'civ_6_10'", ImageView.class);
    target.civ_7_1 = Utils.findRequiredViewAsType(source, R.id.civ_7_1, "field 'civ_7_1'", ImageView.class);
    target.civ_7_5 = Utils.findRequiredViewAsType(source, R.id.civ_7_5, "field 'civ_7_5'", ImageView.class);
    target.civ_7_7 = Utils.findRequiredViewAsType(source, R.id.civ_7_7, "field 'civ_7_7'", ImageView.class);
    target.civ_8_3 = Utils.findRequiredViewAsType(source, R.id.civ_8_3, "field 'civ_8_3'", ImageView.class);
    target.civ_8_5 = Utils.findRequiredViewAsType(source, R.id.civ_8_5, "field 'civ_8_5'", ImageView.class);
    target.civ_8_8 = Utils.findRequiredViewAsType(source, R.id.civ_8_8, "field 'civ_8_8'", ImageView.class);
    // iv_me_header and iv_back are bound the same way as the rest and are cleared last in unbind.
    target.iv_me_header = Utils.findRequiredViewAsType(source, R.id.iv_me_header, "field 'iv_me_header'", ImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    OneKeyMatchingActivity target = this.target;
    // target is nulled on the first call, so calling unbind again throws rather than doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the activity holds no views after
    // unbinding; any field bound above but missed here would keep its view alive.
    target.wave_view = null;
    target.civ_1_1 = null;
    target.civ_1_5 = null;
    target.civ_1_7 = null;
    target.civ_1_9 = null;
    target.civ_2_3 = null;
    target.civ_2_6 = null;
    target.civ_2_10 = null;
    target.civ_3_1 = null;
    target.civ_3_9 = null;
    target.civ_4_3 = null;
    target.civ_4_10 = null;
    target.civ_5_1 = null;
    target.civ_5_9 = null;
    target.civ_6_3 = null;
    target.civ_6_10 = null;
    target.civ_7_1 = null;
    target.civ_7_5 = null;
    target.civ_7_7 = null;
    target.civ_8_3 = null;
    target.civ_8_5 = null;
    target.civ_8_8 = null;
    target.iv_me_header = null;
    target.iv_back = null;
  }
}
