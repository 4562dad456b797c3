/*
 * Adds a pull-down refresh head and an optional load-more footer to a ListView. The head is hidden
 * by a negative top padding equal to its own height. onTouchEvent tracks a drag that starts at the
 * top, and onPull moves through DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH while uncovering the
 * head. Lifting in RELEASE_TO_REFRESH enters REFRESHING and calls the listener. The caller must
 * end each refresh with onRefreshComplete and each load with onLoadMoreComplete, because both
 * running states block new requests. A private scroll listener handles auto load-more and forwards
 * every call to the caller's listener.
 */
package com.VELVEVIA.zalvaria.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with pull-down refresh and a load-more footer.
 * The refresh head is added as header row 0 when the view is built, so the first adapter item
 * sits at list position 1 (callers use position - 1).
 */
public class PullRefreshListView extends ListView {

    /** Called when a refresh starts, by a pull or by setDoRefreshOnUIChanged. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Called when the footer asks for the next page. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Pull distance is divided by this to give the head's visible height. */
    private static final int RATIO = 3;

    /**
     * Head states. DONE means folded away; PULL_TO_REFRESH means pulled, but not far enough;
     * RELEASE_TO_REFRESH means lifting now starts a refresh; REFRESHING means waiting for
     * onRefreshComplete.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private LinearLayout mHeadView;
    private ImageView mArrowImageView;
    private ProgressBar mHeadProgressBar;
    private TextView mTipsTextView;
    private TextView mLastUpdatedTextView;
    /**
     * The head's natural height, measured once. It is both the hiding padding and the pull
     * threshold.
     */
    private int mHeadViewHeight;
    private RotateAnimation mArrowAnimation;
    private RotateAnimation mArrowReverseAnimation;

    /** The load-more footer. It is in the list only while load-more is on. */
    public View mEndRootView;
    private ProgressBar mEndLoadProgressBar;
    private TextView mEndLoadTipsTextView;
    /**
     * Records whether the footer is in the list, so addFooterView and removeFooterView run only
     * once per change.
     */
    private boolean mEndAdded;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnScrollListener mExternalScrollListener;

    private boolean mCanRefresh = true;
    private boolean mCanLoadMore = false;
    private boolean mAutoLoadMore = false;
    private boolean mDoRefreshOnUIChanged = false;

    private int mHeadState = DONE;
    /**
     * True from loadMore until onLoadMoreComplete; while true, further loads are blocked.
     */
    private boolean mIsLoadingMore;
    /**
     * Whether mStartY holds the y where the current pull began.
     */
    private boolean mIsRecorded;
    /**
     * Set when a pull drops back below the threshold, so the arrow animates back once.
     */
    private boolean mIsBack;
    private int mStartY;
    /**
     * The window visibility last seen, used to notice the window becoming visible again.
     */
    private boolean mWindowVisible;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        buildHeadView(context);
        buildEndView(context);
        // Registers directly with the superclass, because the override below only stores the
        // caller's listener.
        super.setOnScrollListener(mScrollListener);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void buildHeadView(Context context) {
        mHeadView = new LinearLayout(context);
        mHeadView.setOrientation(LinearLayout.HORIZONTAL);
        mHeadView.setGravity(Gravity.CENTER);
        mHeadView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setPadding(0, dp(10), 0, dp(10));

        int iconSize = dp(24);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = dp(12);
        mArrowImageView = new ImageView(context);
        mArrowImageView.setImageResource(android.R.drawable.arrow_down_float);
        mArrowImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        contentLayout.addView(mArrowImageView, iconParams);

        mHeadProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeadProgressBar.setVisibility(View.GONE);
        contentLayout.addView(mHeadProgressBar, new LinearLayout.LayoutParams(iconParams));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mTipsTextView = new TextView(context);
        mTipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTipsTextView.setTextColor(Color.DKGRAY);
        mTipsTextView.setText("下拉刷新");
        textLayout.addView(mTipsTextView);
        mLastUpdatedTextView = new TextView(context);
        mLastUpdatedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLastUpdatedTextView.setTextColor(Color.GRAY);
        mLastUpdatedTextView.setVisibility(View.INVISIBLE);
        textLayout.addView(mLastUpdatedTextView);
        contentLayout.addView(textLayout);

        mHeadView.addView(contentLayout);

        // Measured with no limits before it is attached, to learn its natural height.
        mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadViewHeight = mHeadView.getMeasuredHeight();
        // A top padding of minus the height pushes the content out of view, so the head row shows
        // nothing.
        mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);

        // Flips the arrow when the release threshold is reached, and the reverse animation flips
        // it back. Fill-after keeps the arrow in its final angle once an animation ends.
        mArrowAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mArrowAnimation.setInterpolator(new LinearInterpolator());
        mArrowAnimation.setDuration(250);
        mArrowAnimation.setFillAfter(true);
        mArrowReverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mArrowReverseAnimation.setInterpolator(new LinearInterpolator());
        mArrowReverseAnimation.setDuration(200);
        mArrowReverseAnimation.setFillAfter(true);

        // Row 0, not selectable, so item clicks never report the head.
        addHeaderView(mHeadView, null, false);
    }

    private void buildEndView(Context context) {
        LinearLayout endView = new LinearLayout(context);
        endView.setOrientation(LinearLayout.HORIZONTAL);
        endView.setGravity(Gravity.CENTER);
        endView.setPadding(0, dp(12), 0, dp(12));
        endView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int iconSize = dp(20);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = dp(10);
        mEndLoadProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mEndLoadProgressBar.setVisibility(View.GONE);
        endView.addView(mEndLoadProgressBar, iconParams);

        mEndLoadTipsTextView = new TextView(context);
        mEndLoadTipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEndLoadTipsTextView.setTextColor(Color.GRAY);
        endView.addView(mEndLoadTipsTextView);

        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        mEndRootView = endView;
        // Sets the footer's first text. The footer only joins the list when load-more is turned
        // on.
        updateEndView();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        // Setting a listener also turns pull-to-refresh back on.
        mCanRefresh = true;
    }

    /** Sets the load-more callback and turns load-more on. */
    public void setOnLoadListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        setCanLoadMore(true);
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        // The footer is added as a non-selectable row after the items.
        if (mCanLoadMore && !mEndAdded) {
            addFooterView(mEndRootView, null, false);
            mEndAdded = true;
        } else if (!mCanLoadMore && mEndAdded) {
            removeFooterView(mEndRootView);
            mEndAdded = false;
        }
        updateEndView();
    }

    public boolean isCanLoadMore() {
        return mCanLoadMore;
    }

    /** With auto load-more, scrolling to the footer loads; without it, the footer is clicked. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
        updateEndView();
    }

    /**
     * When on, the list refreshes by itself each time its window becomes visible again (the user
     * coming back to the screen).
     */
    public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
        mDoRefreshOnUIChanged = doRefreshOnUIChanged;
    }

    /** Hides the head and stamps the time of this refresh. */
    public void onRefreshComplete() {
        mHeadState = DONE;
        // Stamps the current time, to the minute, in the device locale.
        mLastUpdatedTextView.setText("最近更新: "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        mLastUpdatedTextView.setVisibility(View.VISIBLE);
        updateHeadView();
    }

    /** Puts the footer back to its idle state. */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        updateEndView();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list keeps its own listener for auto load-more and passes every call on.
        mExternalScrollListener = l;
    }

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Auto load fires only when scrolling stops with the last row, which is the footer,
            // visible.
            if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore && mEndAdded
                    && getLastVisiblePosition() == getCount() - 1) {
                loadMore();
            }
            if (mExternalScrollListener != null) {
                mExternalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (mExternalScrollListener != null) {
                mExternalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        }
    };

    private void loadMore() {
        // Loads only when load-more is on, no load or refresh is running, and there is a listener
        // to call.
        if (!mCanLoadMore || mIsLoadingMore || mHeadState == REFRESHING
                || mLoadMoreListener == null) {
            return;
        }
        mIsLoadingMore = true;
        // The footer shows progress before the callback runs, so an onLoadMoreComplete called from
        // inside onLoadMore still resets it.
        updateEndView();
        mLoadMoreListener.onLoadMore();
    }

    private void updateEndView() {
        mEndRootView.setVisibility(View.VISIBLE);
        if (mIsLoadingMore) {
            mEndLoadProgressBar.setVisibility(View.VISIBLE);
            mEndLoadTipsTextView.setText("正在加载...");
        } else {
            mEndLoadProgressBar.setVisibility(View.GONE);
            mEndLoadTipsTextView.setText(mAutoLoadMore ? "加载更多" : "点击加载更多");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are tracked only while a refresh is possible and none is running. The event
        // always reaches ListView, so normal scrolling continues.
        if (mCanRefresh && mRefreshListener != null && mHeadState != REFRESHING) {
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isAtTop()) {
                        mIsRecorded = true;
                        mStartY = y;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower in the list starts recording once the list reaches
                    // the top, so the distance is counted from that point.
                    if (!mIsRecorded && isAtTop()) {
                        mIsRecorded = true;
                        mStartY = y;
                    }
                    if (mIsRecorded) {
                        onPull(y - mStartY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting before the threshold folds the head away; lifting past it starts a
                    // refresh.
                    if (mHeadState == PULL_TO_REFRESH) {
                        mHeadState = DONE;
                        updateHeadView();
                    } else if (mHeadState == RELEASE_TO_REFRESH) {
                        startRefresh();
                    }
                    mIsRecorded = false;
                    mIsBack = false;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /** The list shows its first row at the top; the folded refresh head has no height, so it may not count as shown. */
    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                || (getFirstVisiblePosition() == 1 && getChildCount() > 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    private void onPull(int distance) {
        switch (mHeadState) {
            case DONE:
                // State changes compare the raw finger distance, while the head shows only a RATIO
                // share of it.
                if (distance > 0) {
                    mHeadState = PULL_TO_REFRESH;
                    updateHeadView();
                }
                break;
            case PULL_TO_REFRESH:
                // Holds the list at its first row while the head is pulled, so the pull moves the
                // head and not the items.
                setSelection(0);
                // Example: with a 60 px head and RATIO 3, a pull of 180 px or more reaches
                // RELEASE_TO_REFRESH.
                if (distance / RATIO >= mHeadViewHeight) {
                    mHeadState = RELEASE_TO_REFRESH;
                    updateHeadView();
                } else if (distance <= 0) {
                    mHeadState = DONE;
                    updateHeadView();
                }
                break;
            case RELEASE_TO_REFRESH:
                setSelection(0);
                if (distance > 0 && distance / RATIO < mHeadViewHeight) {
                    mHeadState = PULL_TO_REFRESH;
                    mIsBack = true;
                    updateHeadView();
                } else if (distance <= 0) {
                    mHeadState = DONE;
                    updateHeadView();
                }
                break;
            default:
                break;
        }
        if (mHeadState == PULL_TO_REFRESH || mHeadState == RELEASE_TO_REFRESH) {
            // The padding grows from minus the height at distance 0 to positive values past the
            // threshold. A 240 px pull with a 60 px head gives 80 - 60 = 20 px of extra space
            // above the content.
            mHeadView.setPadding(0, distance / RATIO - mHeadViewHeight, 0, 0);
        }
    }

    private void startRefresh() {
        // The state is set before the listener runs, so an onRefreshComplete called from inside
        // onRefresh still folds the head.
        mHeadState = REFRESHING;
        updateHeadView();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void updateHeadView() {
        switch (mHeadState) {
            case RELEASE_TO_REFRESH:
                mArrowImageView.setVisibility(View.VISIBLE);
                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImageView.clearAnimation();
                // Clears first, so a half-finished reverse animation does not run against the
                // flip.
                mArrowImageView.startAnimation(mArrowAnimation);
                mTipsTextView.setText("松开刷新");
                break;
            case PULL_TO_REFRESH:
                mArrowImageView.setVisibility(View.VISIBLE);
                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImageView.clearAnimation();
                // Only the step back from RELEASE_TO_REFRESH animates; the first entry from DONE
                // leaves the arrow pointing down.
                if (mIsBack) {
                    mIsBack = false;
                    mArrowImageView.startAnimation(mArrowReverseAnimation);
                }
                mTipsTextView.setText("下拉刷新");
                break;
            case REFRESHING:
                // Shows the head at its full natural height while the refresh runs.
                mHeadView.setPadding(0, 0, 0, 0);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.GONE);
                mHeadProgressBar.setVisibility(View.VISIBLE);
                mTipsTextView.setText("正在刷新...");
                break;
            case DONE:
            default:
                mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.VISIBLE);
                mHeadProgressBar.setVisibility(View.GONE);
                mTipsTextView.setText("下拉刷新");
                break;
        }
    }

    private final Runnable mAutoRefresh = new Runnable() {
        @Override
        public void run() {
            // Checks every condition again when it runs, since the settings can change after the
            // task was posted.
            if (mDoRefreshOnUIChanged && mCanRefresh && mRefreshListener != null
                    && mHeadState != REFRESHING) {
                // Scrolls to the top so the refreshing head is in view.
                setSelection(0);
                startRefresh();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the window becoming visible again later (the user coming back to the screen)
        // counts as a change; the screen loads its first page itself.
        mWindowVisible = true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        boolean visible = visibility == View.VISIBLE;
        // Acts only on the change from hidden to visible; repeated VISIBLE calls do nothing.
        if (visible && !mWindowVisible) {
            scheduleAutoRefresh();
        }
        mWindowVisible = visible;
    }

    private void scheduleAutoRefresh() {
        if (mDoRefreshOnUIChanged) {
            // Posted so the screen has finished wiring its managers before onRefresh runs.
            removeCallbacks(mAutoRefresh);
            post(mAutoRefresh);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending auto refresh and marks the window as not visible, so the next attach
        // starts fresh.
        removeCallbacks(mAutoRefresh);
        mWindowVisible = false;
        super.onDetachedFromWindow();
    }
}
