/*
 * Holds one list row for QuickAdapter. The row view is inflated once and the helper is stored in
 * its tag, so a recycled row hands back the same helper along with its cache of child views.
 * QuickAdapter.getView calls get for each position, then the subclass's convert fills the row
 * through the chained setters, each of which finds its child through getView(int).
 */
package com.VELVEVIA.zalvaria.utils.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One row of a QuickAdapter: the row view, inflated once, with its child views cached by id.
 * The setters return the helper so calls can be chained.
 */
public class BaseAdapterHelper {

    private final Context context;
    private final View convertView;
    /**
     * Child views cached by id for this row only; the cache stays valid for as long as the row
     * view is reused.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        // attachToRoot is false, so the row gets layout params suited to the parent without being
        // added to it; the list adds the row itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this helper again when the list passes the row back as
        // convertView.
        this.convertView.setTag(this);
    }

    /**
     * Returns the helper of a recycled row, or makes a new row when there is none.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        // Assumes every recycled row was made by this class with the same layoutId, so its tag is
        // a BaseAdapterHelper for that layout.
        return (BaseAdapterHelper) convertView.getTag();
    }

    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A miss runs findViewById once; later calls for the same id use the cached view.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails at the caller's
        // assignment, not here.
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * Sets the text colour from a colour resource id.
     */
    public BaseAdapterHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        // Resolves the colour resource id to a colour value through the context's resources, so a
        // raw colour value must not be passed here.
        view.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * Shows the view, or hides it with GONE.
     */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
