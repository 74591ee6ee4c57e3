/*
 * Fills the flow layout with one view per adapter item and routes each view's clicks to the
 * adapter's onSelected with that item's position. setAdapter links the adapter back to this
 * layout, so a later notifyDataChanged on the adapter rebuilds the children.
 */
package com.pelsalio.moyuapp.view.flowview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose children come from a TagAdapter; a tap on a tag goes to the adapter's onSelected.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setLayout(this);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        // Every rebuild drops all old tag views and makes new ones; the width and height passed
        // are 0 until the layout has been laid out.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i), getWidth(), getHeight());
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTagAdapter.onSelected(position, v);
                }
            });
            addView(tagView);
        }
    }
}
