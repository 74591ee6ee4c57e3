/*
 * Binds the thirteen view fields of CallHistoriesDetailsActivity to views found by id and clears
 * them on unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches a given root.
 */
package com.pelsalio.moyuapp.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class CallHistoriesDetailsActivity_ViewBinding implements Unbinder {
    private CallHistoriesDetailsActivity target;

    public CallHistoriesDetailsActivity_ViewBinding(CallHistoriesDetailsActivity target) {
        // The content view must already be set, since lookups start at the decor view.
        this(target, target.getWindow().getDecorView());
    }

    public CallHistoriesDetailsActivity_ViewBinding(CallHistoriesDetailsActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent or the view has
        // another type.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
        target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
        // view_call is found without a type check because the field is a plain View, so any view
        // with this id fits.
        target.view_call = Utils.findRequiredView(source, R.id.view_call, "field 'view_call'");
        target.tv_money_title = Utils.findRequiredViewAsType(source, R.id.tv_money_title, "field 'tv_money_title'", TextView.class);
        target.tv_time_title = Utils.findRequiredViewAsType(source, R.id.tv_time_title, "field 'tv_time_title'", TextView.class);
        target.tv_start_time_title = Utils.findRequiredViewAsType(source, R.id.tv_start_time_title, "field 'tv_start_time_title'", TextView.class);
        target.tv_end_time_title = Utils.findRequiredViewAsType(source, R.id.tv_end_time_title, "field 'tv_end_time_title'", TextView.class);
        target.tv_call = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tv_call'", TextView.class);
    }

    @Override
    public void unbind() {
        CallHistoriesDetailsActivity target = this.target;
        // Clearing target first makes any repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views.
        target.iv_back = null;
        target.iv_head = null;
        target.tv_name = null;
        target.tv_money = null;
        target.tv_time = null;
        target.tv_start_time = null;
        target.tv_end_time = null;
        target.view_call = null;
        target.tv_money_title = null;
        target.tv_time_title = null;
        target.tv_start_time_title = null;
        target.tv_end_time_title = null;
        target.tv_call = null;
    }
}
