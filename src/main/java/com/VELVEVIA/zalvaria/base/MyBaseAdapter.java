/*
 * Generic BaseAdapter that keeps the context, the list and a LayoutInflater built from that
 * context. getCount, getItem, getItemId and getView are left to subclasses.
 */
package com.VELVEVIA.zalvaria.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters that show one List of beans. Subclasses read mList and inflate rows
 * with mInflater.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    protected LayoutInflater mInflater;

    public MyBaseAdapter(Context context, List<T> list) {
        mContext = context;
        // The list is kept as the same object, so changes the caller makes to it show in the rows
        // after notifyDataSetChanged.
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list the rows are read from. The caller calls notifyDataSetChanged.
     */
    public void setList(List<T> list) {
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }
}
