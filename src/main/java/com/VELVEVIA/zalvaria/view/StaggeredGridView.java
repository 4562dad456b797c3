package com.VELVEVIA.zalvaria.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A two-column waterfall of the adapter's items with a refresh head on top and a load-more
 * footer below. Items go to the columns in turn. The head counts as position 0, so item i is
 * reported at position i + 1.
 */
public class StaggeredGridView extends PLA_AdapterView<ListAdapter> {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int COLUMN_COUNT = 2;

    private ScrollView mScrollView;
    private TextView mHeadView;
    private TextView mFootView;
    private LinearLayout[] mColumns;
    private ListAdapter mAdapter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mCanLoadMore;
    private float mDownY;
    private boolean mPullFromTop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillColumns();
        }

        @Override
        public void onInvalidated() {
            fillColumns();
        }
    };

    public StaggeredGridView(Context context) {
        super(context);
        init(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        mScrollView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        mHeadView = makeTipView(context);
        mHeadView.setVisibility(View.GONE);
        content.addView(mHeadView);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mColumns = new LinearLayout[COLUMN_COUNT];
        for (int i = 0; i < COLUMN_COUNT; i++) {
            mColumns[i] = new LinearLayout(context);
            mColumns[i].setOrientation(LinearLayout.VERTICAL);
            row.addView(mColumns[i], new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        content.addView(row);

        mFootView = makeTipView(context);
        mFootView.setVisibility(View.GONE);
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        content.addView(mFootView);

        mScrollView.addView(content);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View child = mScrollView.getChildAt(0);
                if (child != null && scrollY + mScrollView.getHeight() >= child.getHeight()) {
                    loadMore();
                }
            }
        });
    }

    private TextView makeTipView(Context context) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.GRAY);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setPadding(0, dp(12), 0, dp(12));
        return tip;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillColumns();
    }

    private void fillColumns() {
        for (LinearLayout column : mColumns) {
            column.removeAllViews();
        }
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            LinearLayout column = mColumns[i % COLUMN_COUNT];
            final View item = mAdapter.getView(i, null, column);
            final int position = i + 1;
            final long id = mAdapter.getItemId(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item, position, id);
                }
            });
            column.addView(item);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** Hides the refresh head and ends a running load-more. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mLoadingMore = false;
        mHeadView.setVisibility(View.GONE);
        updateFootView();
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        mLoadingMore = false;
        updateFootView();
    }

    private void updateFootView() {
        mFootView.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
        mFootView.setText(mLoadingMore ? "正在加载..." : "加载更多");
    }

    private void loadMore() {
        if (!mCanLoadMore || mLoadingMore || mRefreshing || mLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        updateFootView();
        mLoadMoreListener.onLoadMore();
    }

    private void refresh() {
        if (mRefreshing || mRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        mHeadView.setText("正在刷新...");
        mHeadView.setVisibility(View.VISIBLE);
        mRefreshListener.onRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullFromTop = mScrollView.getScrollY() == 0;
                break;
            case MotionEvent.ACTION_UP:
                // A pull down of a fifth of the height, started at the top, refreshes.
                if (mPullFromTop && mScrollView.getScrollY() == 0
                        && ev.getY() - mDownY > getHeight() / 5) {
                    refresh();
                }
                mPullFromTop = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mScrollView.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(mScrollView.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(mScrollView.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mScrollView.layout(0, 0, r - l, b - t);
    }
}
