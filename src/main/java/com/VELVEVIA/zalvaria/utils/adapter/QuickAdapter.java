/*
 * Keeps a list behind a BaseAdapter so the list view and the data stay in step. getView gets or
 * makes a row through BaseAdapterHelper.get, then passes it with the item at that position to the
 * subclass's convert. addAll, replaceAll and clear change the list and then call
 * notifyDataSetChanged, so the view is redrawn after each change.
 */
package com.VELVEVIA.zalvaria.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own list of items, all shown with one row layout. A subclass only binds
 * an item to a row in convert. The list-changing methods refresh the list view themselves.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    /**
     * Created by the constructor and never replaced; the methods below change only its contents.
     */
    protected final List<T> data;

    public QuickAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the same layoutResId, which is what lets any recycled row be reused for
        // any position.
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
        convert(helper, getItem(position));
        return helper.getView();
    }

    /**
     * Fills the row of the helper with the item.
     */
    protected abstract void convert(BaseAdapterHelper helper, T item);

    public void addAll(List<T> elem) {
        data.addAll(elem);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> elem) {
        // Clears before adding, so passing the adapter's own data list would leave the adapter
        // empty.
        data.clear();
        data.addAll(elem);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
