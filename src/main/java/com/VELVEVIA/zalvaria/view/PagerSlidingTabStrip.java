/*
 * Builds a horizontally scrolling row of equal-width text tabs from a ViewPager's adapter and
 * draws a sliding indicator under them. Call setViewPager only after the pager has its adapter; it
 * installs PageListener and builds the tabs. PageListener writes the scroll state that onDraw and
 * updateTabStyles read, and scrolls the strip to keep the current tab in view. A tab click goes to
 * the optional listener or, when none is set, straight to the pager.
 */
package com.VELVEVIA.zalvaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page with the adapter's page title, and an indicator
 * line under the current tab that follows the pager while it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Told which tab was tapped. When set, it decides where the pager goes. */
    public interface OnItemTabClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * The scroll view's only child; tab i is child i.
     */
    private final LinearLayout mTabsContainer;
    private ViewPager mPager;
    private OnItemTabClickListener mTabClickListener;

    private int mTabCount;
    /**
     * mCurrentPosition and mCurrentPositionOffset describe where the pager is during a swipe.
     * mSelectedPosition is the settled page, whose tab text is highlighted.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;
    private int mSelectedPosition = 0;
    /**
     * The last scroll position applied, so a repeat of the same scroll is skipped.
     */
    private int mLastScrollX = 0;

    private final Paint mRectPaint;

    private int mIndicatorColor = 0xFF666666;
    private int mUnderlineColor = 0x1A000000;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mScrollOffset;
    private int mTabPadding;
    private int mTabTextSize;
    private int mTabTextColor = 0xFF666666;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filling the viewport stretches the container to at least the strip's width, so a few
        // weighted tabs spread across the whole strip.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mIndicatorHeight = dp(8);
        mUnderlineHeight = dp(2);
        mScrollOffset = dp(52);
        mTabPadding = dp(24);
        mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Builds the tabs from the pager's adapter and follows its page changes. */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Replaces any page-change listener already set on the pager.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnItemTabClickListener(OnItemTabClickListener listener) {
        mTabClickListener = listener;
    }

    /**
     * Rebuilds all tabs. The order matters: tabs first, then styles, then the first scroll, which
     * needs the tabs' laid-out positions.
     */
    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTextTab(i, title == null ? "" : title.toString());
        }
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        updateTabStyles();
        // Tab positions read 0 until layout, so the first scroll waits for the next global layout
        // and then unregisters itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mCurrentPosition = mPager.getCurrentItem();
                scrollToChild(mCurrentPosition, 0);
            }
        });
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        // When a listener is set it takes over, and the strip itself does not move the pager.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabClickListener != null) {
                    mTabClickListener.onItemClick(position, v);
                } else {
                    mPager.setCurrentItem(position);
                }
            }
        });
        // Tabs share the width evenly.
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
                // The selected tab's text uses the indicator color, so setIndicatorColorResource
                // restyles the tabs as well.
                tab.setTextColor(i == mSelectedPosition ? mIndicatorColor : mTabTextColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Skips the scroll while there are no tabs or the index is past the last tab.
        if (mTabCount == 0 || mTabsContainer.getChildAt(position) == null) {
            return;
        }
        // offset is how many pixels the pager has moved toward the next tab.
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        // Every position except the very start leaves mScrollOffset of room to the left of the
        // tab. Example: a tab left of 300 px, offset 0 and a 104 px scroll offset give scrollX
        // 196.
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        final int height = getHeight();

        // the indicator under the current tab, moved along while the pager scrolls
        mRectPaint.setColor(mIndicatorColor);
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // During a swipe the line is interpolated between this tab and the next. Example:
            // offset 0.25, current tab spanning 0..100 and next tab spanning 100..220 give a line
            // from 25 to 130.
            if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
                View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
                lineLeft = mCurrentPositionOffset * nextTab.getLeft()
                        + (1f - mCurrentPositionOffset) * lineLeft;
                lineRight = mCurrentPositionOffset * nextTab.getRight()
                        + (1f - mCurrentPositionOffset) * lineRight;
            }
            // The indicator sits at the bottom, mIndicatorHeight tall. The underline is drawn
            // after it and paints over its lowest part.
            canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
        }

        // the underline across the whole strip
        if (mUnderlineHeight > 0) {
            mRectPaint.setColor(mUnderlineColor);
            // Spans the container's width, which can be wider than the visible part of the strip.
            canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height,
                    mRectPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left side of the swipe, and positionOffset runs from 0
            // to 1 toward position + 1.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // The strip scrolls in proportion to the swipe, scaled by the current tab's width.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager settles, the strip snaps to the current tab with no offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            // During a swipe, onPageScrolled owns mCurrentPosition; only a selection made with no
            // scroll offset updates it here.
            if (mCurrentPositionOffset == 0f) {
                mCurrentPosition = position;
            }
            updateTabStyles();
            invalidate();
        }
    }

    public void setIndicatorColorResource(int resId) {
        // The color is used both for the indicator line and for the selected tab's text.
        mIndicatorColor = getResources().getColor(resId);
        updateTabStyles();
        invalidate();
    }

    /** Height of the indicator line, in pixels. */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        mIndicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    /** Height of the underline, in pixels; 0 hides it. */
    public void setUnderlineHeight(int underlineHeightPx) {
        mUnderlineHeight = underlineHeightPx;
        invalidate();
    }

    /** Tab text size, in pixels. */
    public void setTextSize(int textSizePx) {
        // Applied to the existing tabs immediately, and kept for tabs built later by
        // notifyDataSetChanged.
        mTabTextSize = textSizePx;
        updateTabStyles();
    }
}
