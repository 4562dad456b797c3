/*
 * Draws one header view over the top of the list for the group of the first visible row; this view
 * measures, lays out and draws the header itself, after its children, rather than taking it from
 * the adapter. The list registers itself as its own scroll listener, and each onScroll calls
 * refreshHeader. refreshHeader finds the first group, asks the OnHeaderUpdateListener to fill in
 * the header when that group changes, and shifts the header up by the position of the next group's
 * row. A listener passed to setOnScrollListener is stored and still receives every scroll call.
 */
package com.zenvalix.order.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps a header for the first visible group pinned at its top.
 * The header view comes from the OnHeaderUpdateListener, which is asked to fill it in whenever
 * another group comes first as the list scrolls; the next group's row pushes the header up as it
 * arrives.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements
        AbsListView.OnScrollListener {

    /** Supplies the pinned header view and fills it in for the first visible group. */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    /**
     * Not a child of the list; dispatchDraw draws it above the rows.
     */
    private View mHeaderView;
    private int mHeaderWidth;
    private int mHeaderHeight;
    /**
     * Vertical shift of the header, 0 or negative: it moves up as the next group's row nears the
     * top.
     */
    private int mHeaderOffset;
    /** The group the header was last filled in for; -1 before the first. */
    private int mHeaderGroupPos = -1;

    private OnScrollListener mScrollListener;
    private OnHeaderUpdateListener mHeaderUpdateListener;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        initView();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // No fading edge at the top, where the header sits.
        setFadingEdgeLength(0);
        // The super call skips the override below, so this list stays the registered scroll
        // listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list keeps itself as the scroll listener and passes every call on.
        mScrollListener = l;
    }

    /** Takes the header from the listener; null removes the pinned header. */
    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        // Reset so that the new listener fills in the header even for the group that is already
        // first.
        mHeaderGroupPos = -1;
        if (listener == null) {
            mHeaderView = null;
            mHeaderWidth = mHeaderHeight = 0;
            invalidate();
            return;
        }
        mHeaderView = listener.getPinnedHeader();
        // measureChild reads the header's layout params, so list params are supplied when it has
        // none.
        if (mHeaderView != null && mHeaderView.getLayoutParams() == null) {
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshHeader();
        // The header's size is taken in onMeasure, so a new layout is requested to measure the new
        // view.
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView == null) {
            return;
        }
        // Runs after the list is measured, because the header's width comes from the list's
        // measured width.
        measureHeader();
    }

    private void measureHeader() {
        // The list's width and at most its height, each less the list's padding, applied through
        // the header's own layout params.
        measureChild(mHeaderView,
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        mHeaderHeight = mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView == null) {
            return;
        }
        // Uses the offset from refreshHeader; with a header height of 60 and an offset of -20, the
        // header spans from -20 to 40.
        mHeaderView.layout(0, mHeaderOffset, mHeaderWidth, mHeaderHeight + mHeaderOffset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so that it covers them.
        super.dispatchDraw(canvas);
        // No header is drawn when the adapter has no groups or the first visible row belongs to no
        // group.
        if (mHeaderView != null && hasVisibleGroup()) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    private boolean hasVisibleGroup() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null || adapter.getGroupCount() == 0) {
            return false;
        }
        // A NULL packed type means the flat position maps to no group or child, for example a
        // header or footer view of the list.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        return getPackedPositionType(packed) != PACKED_POSITION_TYPE_NULL;
    }

    /** Lets the listener fill in the header for the first visible group and places it. */
    protected void refreshHeader() {
        if (mHeaderView == null || !hasVisibleGroup()) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        // The group of the first row, whether that row is the group's own row or one of its
        // children.
        int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        int nextGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos + 1));

        mHeaderOffset = 0;
        // Only when the row below the first belongs to the following group can that row push the
        // header.
        if (nextGroupPos == firstVisibleGroupPos + 1) {
            // the next group's row pushes the header up once it reaches it
            View view = getChildAt(1);
            if (view != null && view.getTop() <= mHeaderHeight) {
                // With a header height of 60 and that row's top at 40, the offset is -20 and the
                // header moves up 20 pixels; with the top at 60 or more, it stays at 0.
                mHeaderOffset = view.getTop() - mHeaderHeight;
            }
        }

        // The listener is asked only when another group comes first: the list also reports a
        // scroll after each layout, and the listener may change views that lay this list out again.
        if (mHeaderUpdateListener != null && firstVisibleGroupPos != mHeaderGroupPos) {
            mHeaderGroupPos = firstVisibleGroupPos;
            mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
        }
        // Before the first measure there is no width to measure against, so onMeasure and onLayout
        // place the header later.
        if (getMeasuredWidth() > 0) {
            // the text may have changed, so the header is measured and placed again
            measureHeader();
            mHeaderView.layout(0, mHeaderOffset, mHeaderWidth, mHeaderHeight + mHeaderOffset);
        }
        // Redraws so that the header's new content and offset show.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            // Scroll state changes are only forwarded; the header does not depend on them.
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // With no items there is no row to base a header on, but the caller's listener still gets
        // the call.
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
