/*
 * Extends ListView with a pull-down header and a pull-up footer, both built in code as inner
 * views. onTouchEvent turns vertical drags into header height or footer bottom margin and switches
 * their hint state past a threshold. On release it calls startRefresh or startLoadMore, which
 * notify the IXListViewListener. The caller must then call stopRefresh or stopLoadMore to clear
 * the mPullRefreshing / mPullLoading flags that block further pulls. Both inner views use the
 * outer dp() helper and the STATE_ constants.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header and a pull-up / click load-more footer.
 * The header is list row 0 from construction on, so the first adapter item is at position 1.
 */
public class XListView extends ListView {

    /** Receives the refresh and load-more requests of the list. */
    public interface IXListViewListener {
        void onRefresh();

        /**
         * Until stopLoadMore runs, mPullLoading stays true and no second onLoadMore is sent.
         */
        void onLoadMore();
    }

    /** Pull distance is divided by this before it moves the header or footer. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Used by both the header and footer setState. The header also starts from -1 to mean no state
     * yet.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private XListViewFooter mFooterView;

    private boolean mEnablePullRefresh = true;
    /**
     * Set by startRefresh and cleared by stopRefresh. While it is true, dragging no longer moves
     * the header.
     */
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    /**
     * Set by startLoadMore and cleared by stopLoadMore or setPullLoadEnable(true). It guards
     * against a second onLoadMore.
     */
    private boolean mPullLoading = false;

    /**
     * Raw Y of the last touch event. It is -1 between gestures, so the first event of a gesture
     * seeds it.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mHeaderView = new XListViewHeader(context);
        // Row 0, not selectable, so item clicks never report the header.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        // A click goes through startLoadMore, so the same guards apply as for a pull.
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays the last list row even while hidden, and getCount() includes it, which
        // the pull-up test relies on.
        addFooterView(mFooterView, null, false);
        // Hidden at first because mEnablePullLoad starts false.
        mFooterView.hide();
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates: at density 3.0, dp(50) is 150 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Shows the footer and enables pull-up / click to load more. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
        } else {
            // Enabling also clears mPullLoading, so a load still running no longer blocks a new
            // one, and the footer shows its normal hint.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** Ends a refresh and hides the header. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        // The state goes back first, then height 0 collapses the header at once, with no
        // animation.
        mHeaderView.setState(STATE_NORMAL);
        mHeaderView.setVisibleHeight(0);
    }

    /** Ends a load-more and puts the footer back to normal. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        mFooterView.setBottomMargin(0);
        mFooterView.setState(STATE_NORMAL);
    }

    /** Sets the text shown as the time of the last refresh. */
    public void setRefreshTime(String time) {
        mHeaderView.setTime(time);
    }

    private void startLoadMore() {
        // Both the click path and the release path come through here, so disabled pull-load or a
        // load already running drops the request.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(STATE_LOADING);
        // The header snaps to its full content height, so the loading row stays visible while the
        // listener works.
        mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If a move arrives without a down reaching this view, measuring starts from that move
        // instead of from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header grows only when row 0 is visible. Once it has height it can also
                // shrink on upward moves.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // Example: header at 0 and the finger moves 90 px down, so height = 0 + 90 /
                    // 1.8 = 50 px.
                    int height = (int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO);
                    mHeaderView.setVisibleHeight(height);
                    // READY once the header is taller than its content. A 60 px content needs more
                    // than 108 px of drag from zero.
                    mHeaderView.setState(mHeaderView.getVisibleHeight()
                            > mHeaderView.getContentHeight() ? STATE_READY : STATE_NORMAL);
                    // Keeps row 0, the header, at the top so the list doesn't scroll away while
                    // the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading
                        && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // An upward move has a negative deltaY, so the margin grows: 72 px up adds 40
                    // px, stretching the footer below its content.
                    int margin = (int) (mFooterView.getBottomMargin() - deltaY / OFFSET_RADIO);
                    mFooterView.setBottomMargin(margin);
                    // Past 50 dp of margin the hint turns to READY.
                    mFooterView.setState(mFooterView.getBottomMargin() > dp(50)
                            ? STATE_READY : STATE_NORMAL);
                }
                break;
            default:
                // Every other action, including a second finger going down or up, resets mLastY so
                // the next move measures from itself.
                mLastY = -1;
                if (ev.getAction() == MotionEvent.ACTION_UP
                        || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On release with the header showing, a pull past the content height starts a
                    // refresh and the header stays open. Otherwise the header collapses.
                    if (getFirstVisiblePosition() == 0 && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > 0) {
                        if (mEnablePullRefresh
                                && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                            startRefresh();
                        } else {
                            mHeaderView.setVisibleHeight(0);
                            mHeaderView.setState(STATE_NORMAL);
                        }
                    }
                    if (mFooterView.getBottomMargin() > 0) {
                        // Read before the margin is zeroed, since after setBottomMargin(0) the
                        // test would always be false.
                        boolean ready = mFooterView.getBottomMargin() > dp(50);
                        mFooterView.setBottomMargin(0);
                        if (ready) {
                            startLoadMore();
                        } else if (!mPullLoading) {
                            mFooterView.setState(STATE_NORMAL);
                        }
                    }
                }
                break;
        }
        // Always passes the event on, so ListView still scrolls and reports item clicks.
        return super.onTouchEvent(ev);
    }

    /** The refresh header: its visible height is the pull distance, 0 when idle. */
    private class XListViewHeader extends LinearLayout {
        /**
         * Only mContainer's layout height changes. The header wraps it, so the list row is as tall
         * as the pulled distance.
         */
        private final LinearLayout mContainer;
        private final ImageView mArrowImageView;
        private final ProgressBar mProgressBar;
        private final TextView mHintTextView;
        private final TextView mTimeTextView;
        /**
         * Measured once, unconstrained, before mContainer is added with 0 height. It serves as the
         * refresh threshold and the loading height.
         */
        private final int mContentHeight;
        /**
         * -1 so the first setState(STATE_NORMAL) in the constructor isn't skipped by the equality
         * check.
         */
        private int mState = -1;

        XListViewHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.BOTTOM);
            setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mContainer = new LinearLayout(context);
            mContainer.setOrientation(HORIZONTAL);
            mContainer.setGravity(Gravity.CENTER);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            content.setPadding(0, dp(10), 0, dp(10));

            int iconSize = dp(24);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = dp(12);
            mArrowImageView = new ImageView(context);
            mArrowImageView.setImageResource(android.R.drawable.arrow_down_float);
            mArrowImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            content.addView(mArrowImageView, iconParams);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(View.GONE);
            // A copy of iconParams, so the progress bar takes the arrow's size and slot when they
            // swap visibility.
            content.addView(mProgressBar, new LinearLayout.LayoutParams(iconParams));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            mHintTextView = new TextView(context);
            mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mHintTextView.setTextColor(Color.DKGRAY);
            texts.addView(mHintTextView);
            LinearLayout timeRow = new LinearLayout(context);
            timeRow.setOrientation(HORIZONTAL);
            TextView timeLabel = new TextView(context);
            timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timeLabel.setTextColor(Color.GRAY);
            timeLabel.setText("上次更新时间：");
            timeRow.addView(timeLabel);
            mTimeTextView = new TextView(context);
            mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mTimeTextView.setTextColor(Color.GRAY);
            timeRow.addView(mTimeTextView);
            texts.addView(timeRow);
            content.addView(texts);

            mContainer.addView(content);
            mContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mContentHeight = mContainer.getMeasuredHeight();
            addView(mContainer, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        int getContentHeight() {
            return mContentHeight;
        }

        void setState(int state) {
            // Repeated moves send the same state many times, and this check skips redoing the
            // views.
            if (state == mState) {
                return;
            }
            if (state == STATE_LOADING) {
                mArrowImageView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mHintTextView.setText("正在加载...");
            } else {
                mArrowImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // The arrow turns 180 degrees in READY and back to 0 otherwise.
                mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
                mHintTextView.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
            }
            mState = state;
        }

        void setTime(String time) {
            mTimeTextView.setText(time);
        }

        void setVisibleHeight(int height) {
            // Negative heights clamp to 0. A collapsed header then fails the getVisibleHeight() >
            // 0 test, and upward drags fall to the footer branch.
            if (height < 0) {
                height = 0;
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
            lp.height = height;
            mContainer.setLayoutParams(lp);
        }

        int getVisibleHeight() {
            // Reads back the layout height set above, which is 0 when collapsed.
            return mContainer.getLayoutParams().height;
        }
    }

    /** The load-more footer: hidden (no height) until pull-load is enabled. */
    private class XListViewFooter extends LinearLayout {
        private final LinearLayout mContentView;
        private final ProgressBar mProgressBar;
        private final TextView mHintView;

        XListViewFooter(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mContentView = new LinearLayout(context);
            mContentView.setOrientation(HORIZONTAL);
            mContentView.setGravity(Gravity.CENTER);
            mContentView.setPadding(0, dp(12), 0, dp(12));
            int iconSize = dp(20);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = dp(10);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(View.GONE);
            mContentView.addView(mProgressBar, iconParams);
            mHintView = new TextView(context);
            mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mHintView.setTextColor(Color.GRAY);
            mHintView.setText("查看更多");
            mContentView.addView(mHintView);
            addView(mContentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setState(int state) {
            // There is no equality check here, so each call rewrites the views even when the state
            // is unchanged.
            if (state == STATE_LOADING) {
                mProgressBar.setVisibility(View.VISIBLE);
                mHintView.setText("正在加载...");
            } else {
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
            }
        }

        void setBottomMargin(int height) {
            // Negative margins clamp to 0, so a downward drag can't pull the footer up past its
            // rest position.
            if (height < 0) {
                height = 0;
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            lp.bottomMargin = height;
            mContentView.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).bottomMargin;
        }

        void hide() {
            // Only the content goes GONE. The footer row stays in the list but takes no height
            // from it.
            mContentView.setVisibility(View.GONE);
            // setOnClickListener made the footer clickable. This undoes that, and show() restores
            // it.
            setClickable(false);
        }

        void show() {
            mContentView.setVisibility(View.VISIBLE);
            setClickable(true);
        }
    }
}
