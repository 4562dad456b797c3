/*
 * Caches child lookups per row view in the row's own tag, so that tag must not be used for
 * anything else.
 */
package com.VELVEVIA.zalvaria.tool;

import android.util.SparseArray;
import android.view.View;

/**
 * Row view cache for adapters: the child views found in a row are kept in the row's tag, so
 * each id is looked up with findViewById only once per row view.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A null from findViewById is stored too, but it reads as a miss and is looked up again on
        // the next call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
