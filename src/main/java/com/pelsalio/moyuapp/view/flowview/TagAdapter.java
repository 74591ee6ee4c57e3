package com.pelsalio.moyuapp.view.flowview;

import android.view.View;

import java.util.List;

/**
 * Makes the tag views of a TagFlowLayout from a list of items.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** The view of one tag; oneImgWidth / oneImgHeight are the layout's width and height so far. */
    public abstract View getView(FlowLayout parent, int position, T t, int oneImgWidth, int oneImgHeight);

    /** Called when the tag at position is tapped. */
    public void onSelected(int position, View view) {
    }

    /** Rebuilds the tag views from the items. */
    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.changeAdapter();
        }
    }

    void setLayout(TagFlowLayout layout) {
        mLayout = layout;
    }
}
