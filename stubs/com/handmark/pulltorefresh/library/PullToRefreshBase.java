// Stand-in for the pull-to-refresh library's PullToRefreshBase (the library is not served as a
// jar). A vertical layout that holds a scrollable view between a header and a footer, both hidden
// above and below it. When the view is at its top, pulling down reveals the header; when it is at
// its end, pulling up reveals the footer (both directions are always on). Letting go once the
// header or footer is fully shown keeps it shown and calls the OnRefreshListener2;
// onRefreshComplete hides it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * There is no Mode setting here, so the header and footer are both always active; the library
 * pulls from the start only by default.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only this two-way listener is offered, while the library also has a one-way
     * OnRefreshListener that setOnRefreshListener accepts.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int LOADING_HEIGHT_DP = 60;
    private static final int SCROLL_DURATION = 250;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /** Height of the header's or footer's content; each layout is twice as high to allow overpull. */
    private final int mLoadingHeight;
    private final int mTouchSlop;
    private final Scroller mScroller;

    private OnRefreshListener2<T> mOnRefreshListener2;
    private int mState = STATE_RESET;
    private boolean mPullingStart;
    private boolean mIsBeingDragged;
    private float mInitialX;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLoadingHeight = Math.round(LOADING_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);

        mHeaderLayout = new LoadingLayout(context, true, mLoadingHeight);
        mFooterLayout = new LoadingLayout(context, false, mLoadingHeight);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 2 * mLoadingHeight));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 2 * mLoadingHeight));
        // the header and footer sit outside the bounds until the content is scrolled
        setPadding(0, -2 * mLoadingHeight, 0, -2 * mLoadingHeight);
    }

    /** Creates the wrapped view; attrs are the ones this view was inflated with. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first item at the top (pull down may start). */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last item at the bottom (pull up may start). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** The texts of both the header and the footer. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** The texts of the header (includeStart), the footer (includeEnd), or both. */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final LoadingLayout start = includeStart ? mHeaderLayout : null;
        final LoadingLayout end = includeEnd ? mFooterLayout : null;
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (start != null) start.setPullLabel(pullLabel);
                if (end != null) end.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (start != null) start.setRefreshingLabel(refreshingLabel);
                if (end != null) end.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (start != null) start.setReleaseLabel(releaseLabel);
                if (end != null) end.setReleaseLabel(releaseLabel);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (start != null) start.setLastUpdatedLabel(label);
                if (end != null) end.setLastUpdatedLabel(label);
            }
        };
    }

    /** Ends a refresh: hides the header or footer again. Does nothing when not refreshing. */
    public final void onRefreshComplete() {
        if (mState == STATE_REFRESHING) {
            resetState();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialX = event.getX();
            mInitialY = event.getY();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            checkStartDrag(event);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (mState != STATE_REFRESHING && (isReadyForPullStart() || isReadyForPullEnd())) {
                mInitialX = event.getX();
                mInitialY = event.getY();
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            if (mIsBeingDragged) {
                pullEvent(event);
            } else {
                checkStartDrag(event);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsBeingDragged) {
                mIsBeingDragged = false;
                // Refreshes whether or not a listener is set, then stays refreshing until
                // onRefreshComplete; the library instead resets when no listener of either kind is
                // set.
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else {
                    resetState();
                }
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /** Starts a drag once the finger has moved far enough, mostly vertically, in a direction the view allows. */
    private void checkStartDrag(MotionEvent event) {
        // While refreshing, moves are left to the wrapped view, which keeps scrolling; by default
        // the library intercepts them so the view stays still until the refresh ends.
        if (mState == STATE_REFRESHING) {
            return;
        }
        float dy = event.getY() - mInitialY;
        float dx = event.getX() - mInitialX;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0 && isReadyForPullStart()) {
                mPullingStart = true;
            } else if (dy < 0 && isReadyForPullEnd()) {
                mPullingStart = false;
            } else {
                return;
            }
            mIsBeingDragged = true;
            mInitialY = event.getY();
            mScroller.forceFinished(true);
        }
    }

    private void pullEvent(MotionEvent event) {
        float diff = event.getY() - mInitialY;
        int distance = Math.round((mPullingStart ? Math.max(diff, 0) : Math.max(-diff, 0)) / FRICTION);
        distance = Math.min(distance, 2 * mLoadingHeight);
        scrollTo(0, mPullingStart ? -distance : distance);

        LoadingLayout layout = mPullingStart ? mHeaderLayout : mFooterLayout;
        if (distance >= mLoadingHeight) {
            if (mState != STATE_RELEASE_TO_REFRESH) {
                mState = STATE_RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (mState != STATE_PULL_TO_REFRESH) {
            mState = STATE_PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    private void startRefreshing() {
        mState = STATE_REFRESHING;
        (mPullingStart ? mHeaderLayout : mFooterLayout).refreshing();
        smoothScrollTo(mPullingStart ? -mLoadingHeight : mLoadingHeight);
        if (mOnRefreshListener2 != null) {
            if (mPullingStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void resetState() {
        mState = STATE_RESET;
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int y) {
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
        postInvalidateOnAnimation();
    }

    /** The header (start) or footer: a progress wheel and a label, with an optional second line. */
    private static class LoadingLayout extends FrameLayout implements ILoadingLayout {

        private final ProgressBar mProgress;
        private final TextView mLabel;
        private final TextView mSubLabel;
        private CharSequence mPullLabel;
        private CharSequence mReleaseLabel;
        private CharSequence mRefreshingLabel;
        private int mShown = STATE_RESET;

        LoadingLayout(Context context, boolean start, int contentHeight) {
            super(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            // Only this progress wheel appears, and only while refreshing; the library's layouts
            // also show an image that turns or flips while pulling.
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgress.setVisibility(View.GONE);
            content.addView(mProgress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            mLabel = new TextView(context);
            mSubLabel = new TextView(context);
            mSubLabel.setVisibility(View.GONE);
            texts.addView(mLabel);
            texts.addView(mSubLabel);
            LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            textsParams.leftMargin = contentHeight / 6;
            content.addView(texts, textsParams);

            // the content sits at the edge next to the wrapped view, so it shows first
            addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentHeight,
                    start ? Gravity.BOTTOM : Gravity.TOP));

            mPullLabel = start ? "Pull down to refresh" : "Pull up to load more";
            mReleaseLabel = start ? "Release to refresh" : "Release to load more";
            mRefreshingLabel = "Loading...";
            reset();
        }

        void reset() {
            mShown = STATE_RESET;
            mProgress.setVisibility(View.GONE);
            mLabel.setText(mPullLabel);
        }

        void pullToRefresh() {
            mShown = STATE_PULL_TO_REFRESH;
            mLabel.setText(mPullLabel);
        }

        void releaseToRefresh() {
            mShown = STATE_RELEASE_TO_REFRESH;
            mLabel.setText(mReleaseLabel);
        }

        void refreshing() {
            mShown = STATE_REFRESHING;
            mProgress.setVisibility(View.VISIBLE);
            mLabel.setText(mRefreshingLabel);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
            if (mShown == STATE_RESET || mShown == STATE_PULL_TO_REFRESH) {
                mLabel.setText(pullLabel);
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
            if (mShown == STATE_REFRESHING) {
                mLabel.setText(refreshingLabel);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
            if (mShown == STATE_RELEASE_TO_REFRESH) {
                mLabel.setText(releaseLabel);
            }
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mSubLabel.setText(label);
            mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        }
    }
}
