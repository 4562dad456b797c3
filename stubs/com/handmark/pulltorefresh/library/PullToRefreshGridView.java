// Stand-in for the pull-to-refresh library's PullToRefreshGridView (the library is not served as
// a jar): a PullToRefreshBase around a GridView. The XML attributes of this view (numColumns,
// spacing, padding, ...) are given to the GridView too.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Only the inflation constructor (Context, AttributeSet) exists; the library also has constructors
 * taking just a Context or a Mode.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // the id and visibility in attrs belong to this outer view only
        gridView.setId(View.NO_ID);
        gridView.setVisibility(View.VISIBLE);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollList(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollList(1);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
