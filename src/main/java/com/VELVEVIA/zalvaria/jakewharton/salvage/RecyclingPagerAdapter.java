/*
 * Adapts a ViewPager to list-style view recycling. instantiateItem looks up the page's view type,
 * takes the last scrapped view of that type if there is one, and passes it to the subclass's
 * getView; the result is added to the container and returned as the page key. destroyItem removes
 * that view and pushes it onto the scrap list for its type. Because the view itself is the key,
 * isViewFromObject can compare by identity.
 */
package com.VELVEVIA.zalvaria.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter whose pages are plain views made by getView, in the manner of a list adapter.
 * A page removed by the pager goes to a scrap pool for its view type and is handed back to
 * getView as convertView for a later page of the same type.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /** Scrapped pages, by view type. */
    private final SparseArray<List<View>> mScrap = new SparseArray<List<View>>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View convertView = null;
        List<View> scrap = mScrap.get(viewType);
        if (scrap != null && !scrap.isEmpty()) {
            // Taking from the end of the list avoids shifting the ArrayList; any scrapped view of
            // the type will do.
            convertView = scrap.remove(scrap.size() - 1);
        }
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The type is looked up again by position at destroy time, so it must still match the type
        // the page was created with, or the view lands in another type's pool.
        int viewType = getItemViewType(position);
        List<View> scrap = mScrap.get(viewType);
        if (scrap == null) {
            scrap = new ArrayList<View>();
            mScrap.put(viewType, scrap);
        }
        scrap.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * All pages share one view type unless a subclass says otherwise. Types must be stable for a
     * position while its page is shown.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns the view of the page at position, reusing convertView (a scrapped page of the same
     * type, or null) where it can.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
