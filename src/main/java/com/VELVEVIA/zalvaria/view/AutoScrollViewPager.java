/*
 * Drives the paging with one Runnable posted on a main-thread Handler. startAutoScroll posts it,
 * each run steps one page and posts itself again after mInterval, and stopAutoScroll, a touch or
 * detaching the view removes it. mIsAutoScroll records whether scrolling was started and
 * mIsStopByTouch whether a finger is down; the task checks both, so a run left over after a stop
 * does nothing. Attaching the view again reposts the task if scrolling was started.
 */
package com.VELVEVIA.zalvaria.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval and wraps back to the first page at
 * the end. A touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * In milliseconds, as postDelayed expects.
     */
    public static final long DEFAULT_INTERVAL = 1500;

    private long mInterval = DEFAULT_INTERVAL;
    private boolean mIsAutoScroll = false;
    private boolean mIsStopByTouch = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The fragment that shows this pager; no step is taken while it is hidden. */
    private Fragment mFragment;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Returning here without reposting ends the chain; a later start, or lifting the
            // finger, posts the task again.
            if (!mIsAutoScroll || mIsStopByTouch) {
                return;
            }
            // While the fragment is hidden the step is skipped but the task still reposts, so
            // paging resumes once the fragment is shown.
            if (mFragment == null || !mFragment.isHidden()) {
                scrollOnce();
            }
            // mInterval is read on every run, so setInterval takes effect from the next post.
            mHandler.postDelayed(this, mInterval);
        }
    };

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            // Jumps back without animation instead of sliding across every page: with 3 pages,
            // item 2 gives next 3, which wraps to 0.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setContext(Fragment fragment) {
        mFragment = fragment;
    }

    /** Starts paging every interval; an empty or one-page adapter simply stays put. */
    public void startAutoScroll() {
        mIsAutoScroll = true;
        // Removing first keeps a repeated start from queuing a second task, which would page twice
        // per interval.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mIsAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits, so actions from multi-touch gestures compare
        // correctly.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            if (mIsAutoScroll) {
                // Only a running scroll is paused; a touch on a stopped pager leaves the flags
                // alone.
                mIsStopByTouch = true;
                mHandler.removeCallbacks(mScrollTask);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mIsStopByTouch) {
                mIsStopByTouch = false;
                // If stopAutoScroll was called during the touch, lifting the finger does not
                // restart the paging.
                if (mIsAutoScroll) {
                    mHandler.removeCallbacks(mScrollTask);
                    mHandler.postDelayed(mScrollTask, mInterval);
                }
            }
        }
        // The flags change before the event is passed on, and the ViewPager still receives every
        // touch for dragging.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAutoScroll) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the started state, so paging resumes when the pager is shown again.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
