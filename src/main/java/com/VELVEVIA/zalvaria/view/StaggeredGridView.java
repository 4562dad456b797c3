/*
 * Declares the refresh and load-more callback types that callers implement. The setters and
 * onRefreshComplete ignore their arguments and keep no state, and onLayout positions no children,
 * so the only work done is in the PLA_AdapterView constructor.
 */
package com.VELVEVIA.zalvaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The waterfall grid of SupermarketFragment, which nothing creates: only the members that the
 * fragment and BasePostManager name, with plain bodies.
 */
public class StaggeredGridView extends PLA_AdapterView<ListAdapter> {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Only the (Context, AttributeSet) constructor exists, the form that layout inflation calls.
     */
    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    }

    public void onRefreshComplete() {
    }

    public void setCanLoadMore(boolean canLoadMore) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
