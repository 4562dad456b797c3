/*
 * Gives the waterfall grid an abstract ViewGroup base, generic in its adapter type, along with the
 * click callback type it hands out.
 */
package com.VELVEVIA.zalvaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the waterfall grid (see StaggeredGridView): only its item click listener type.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

    /** Told when an item of the view is clicked. */
    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * This is the only constructor, so subclasses must pass an attribute set; null is allowed, as
     * for any ViewGroup.
     */
    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
    }
}
