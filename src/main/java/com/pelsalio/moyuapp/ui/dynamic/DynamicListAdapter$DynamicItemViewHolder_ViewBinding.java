/*
 * Connects each view in a feed row to the matching field of
 * DynamicListAdapter.DynamicItemViewHolder, and later clears those fields. The constructor looks
 * up twenty views by resource id under the row's root view and casts each one to the field's
 * declared type. unbind releases the holder and sets the same fields back to null. The holder is
 * bound once when it is built, and unbind may be called at most once after that.
 */
package com.pelsalio.moyuapp.ui.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.view.LineWaveVoiceView;
import com.pelsalio.moyuapp.view.RoundTextView;

public class DynamicListAdapter$DynamicItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled in. unbind sets this to null, and a null value is how a
     * second unbind call is detected.
     */
    private DynamicListAdapter.DynamicItemViewHolder target;

    /**
     * source is the inflated row root, and every lookup searches beneath it. The adapter passes
     * the holder's own itemView here.
     */
    public DynamicListAdapter$DynamicItemViewHolder_ViewBinding(DynamicListAdapter.DynamicItemViewHolder target, View source) {
        this.target = target;

        // Butter Knife's required lookup throws if no view with this id exists or its class does
        // not match. The quoted string names the field in that error message.
        target.tv_attention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tv_attention'", RoundTextView.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", ExpandableTextView.class);
        target.iv_voice_bg = Utils.findRequiredViewAsType(source, R.id.iv_voice_bg, "field 'iv_voice_bg'", ImageView.class);
        target.lvv = Utils.findRequiredViewAsType(source, R.id.lvv, "field 'lvv'", LineWaveVoiceView.class);
        target.tv_voice_time = Utils.findRequiredViewAsType(source, R.id.tv_voice_time, "field 'tv_voice_time'", TextView.class);
        target.iv_one = Utils.findRequiredViewAsType(source, R.id.iv_one, "field 'iv_one'", ImageView.class);
        target.iv_two = Utils.findRequiredViewAsType(source, R.id.iv_two, "field 'iv_two'", ImageView.class);
        target.iv_three = Utils.findRequiredViewAsType(source, R.id.iv_three, "field 'iv_three'", ImageView.class);
        target.iv_four = Utils.findRequiredViewAsType(source, R.id.iv_four, "field 'iv_four'", ImageView.class);
        target.iv_five = Utils.findRequiredViewAsType(source, R.id.iv_five, "field 'iv_five'", ImageView.class);
        target.iv_six = Utils.findRequiredViewAsType(source, R.id.iv_six, "field 'iv_six'", ImageView.class);
        target.tv_zan = Utils.findRequiredViewAsType(source, R.id.tv_zan, "field 'tv_zan'", TextView.class);
        target.tv_pinglun = Utils.findRequiredViewAsType(source, R.id.tv_pinglun, "field 'tv_pinglun'", TextView.class);
        target.tv_comment_one = Utils.findRequiredViewAsType(source, R.id.tv_comment_one, "field 'tv_comment_one'", TextView.class);
        target.tv_comment_two = Utils.findRequiredViewAsType(source, R.id.tv_comment_two, "field 'tv_comment_two'", TextView.class);
        target.tv_comment_more = Utils.findRequiredViewAsType(source, R.id.tv_comment_more, "field 'tv_comment_more'", TextView.class);
    }

    @Override
    public void unbind() {
        DynamicListAdapter.DynamicItemViewHolder target = this.target;
        // A second call fails here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are, so this binding already counts as released
        // while the local copy clears the views below.
        this.target = null;

        // Drops the holder's references to the row's views, in the same order they were bound.
        target.tv_attention = null;
        target.iv_head = null;
        target.tv_name = null;
        target.tv_sex = null;
        target.tv_time = null;
        target.tv_content = null;
        target.iv_voice_bg = null;
        target.lvv = null;
        target.tv_voice_time = null;
        target.iv_one = null;
        target.iv_two = null;
        target.iv_three = null;
        target.iv_four = null;
        target.iv_five = null;
        target.iv_six = null;
        target.tv_zan = null;
        target.tv_pinglun = null;
        target.tv_comment_one = null;
        target.tv_comment_two = null;
        target.tv_comment_more = null;
    }
}
