/*
 * Keeps the items in mDatas, which getItemCount reads. Each mutator edits the list and then calls
 * notifyDataSetChanged, so the whole list is rebound rather than animated item by item. Subclasses
 * supply the view holders and the binding.
 */
package com.pelsalio.moyuapp.base.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; every change notifies the view.
 */
public abstract class BaseRecyclerMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();

    public BaseRecyclerMoreAdapter(Context context) {
        this.mContext = context;
    }

    /** Replaces all items; null leaves the list empty. */
    public void updateItems(List<T> items) {
        // The copy comes first, so passing getDatas() back in is not emptied by the clear that
        // follows.
        List<T> newItems = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        mDatas.clear();
        mDatas.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items != null) {
            mDatas.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addTopItems(List<T> items) {
        if (items != null) {
            // Inserts the new items, in their own order, ahead of the existing ones.
            mDatas.addAll(0, items);
        }
        notifyDataSetChanged();
    }

    public void addEndItem(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes the first item that is equal to the argument; if none matches, nothing is
        // removed but the view is still notified.
        mDatas.remove(item);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        // Returns the live list, so changes made through it bypass notification.
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
