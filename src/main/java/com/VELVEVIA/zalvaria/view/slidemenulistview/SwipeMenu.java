/*
 * Holds the items that a SwipeMenuCreator adds for one row, together with the row's context and
 * adapter view type. The swipe list reads the items once, in order, when it builds that row's
 * buttons, so items added afterwards never appear.
 */
package com.VELVEVIA.zalvaria.view.slidemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a swiped list row reveals, in order from the row's edge outwards.
 */
public class SwipeMenu {

    private final Context mContext;
    /**
     * Kept in the order the items were added; getMenuItems returns this same live list, not a
     * copy.
     */
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /**
     * The index must be from 0 to size minus 1, or List.get throws IndexOutOfBoundsException.
     */
    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    /** The adapter view type of the row this menu belongs to. */
    public int getViewType() {
        return mViewType;
    }

    /**
     * Package-private: the list's adapter sets this from getItemViewType before the creator runs,
     * so the creator can give each view type its own items.
     */
    void setViewType(int viewType) {
        mViewType = viewType;
    }
}
