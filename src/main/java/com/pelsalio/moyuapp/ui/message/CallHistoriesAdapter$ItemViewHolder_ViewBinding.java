/*
 * Binds the six view fields of a call-history row holder to views found by id inside the row's
 * view, and clears them on unbind. Unlike the activity bindings, it has only the constructor that
 * takes an explicit root, which is the item view handed over by the holder.
 */
package com.pelsalio.moyuapp.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class CallHistoriesAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private CallHistoriesAdapter.ItemViewHolder target;

    public CallHistoriesAdapter$ItemViewHolder_ViewBinding(CallHistoriesAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Lookups throw an exception naming the field if the row layout lacks an id or holds a
        // view of another type.
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
        target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_btn_state = Utils.findRequiredViewAsType(source, R.id.tv_btn_state, "field 'tv_btn_state'", TextView.class);
    }

    @Override
    public void unbind() {
        CallHistoriesAdapter.ItemViewHolder target = this.target;
        // A repeated unbind throws because the target reference is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_head = null;
        target.tv_nickname = null;
        target.tv_sex = null;
        target.tv_state = null;
        target.tv_time = null;
        target.tv_btn_state = null;
    }
}
