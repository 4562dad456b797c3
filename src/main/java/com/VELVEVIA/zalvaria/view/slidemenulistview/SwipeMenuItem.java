/*
 * Describes one menu button: a background and an icon, both loaded as drawables through the item's
 * context, and a pixel width. The swipe list copies these into a real button view and adds up the
 * widths to get the menu width.
 */
package com.VELVEVIA.zalvaria.view.slidemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a background, an icon and a width in pixels.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mIcon;
    private Drawable mBackground;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /** Sets the background from a drawable or colour resource. */
    public void setBackground(int resId) {
        // Context.getDrawable needs API level 21 and throws Resources.NotFoundException for an
        // unknown id.
        mBackground = mContext.getDrawable(resId);
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getDrawable(resId);
    }

    public Drawable getIcon() {
        return mIcon;
    }

    /** Width of the button, in pixels. */
    public void setWidth(int width) {
        // A width of 0 gives the button no room; if every item is 0 wide, the menu width is 0 and
        // the list never starts a swipe on that row.
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }
}
