/*
 * Wraps the caller's adapter so that every row view becomes a SwipeMenuLayout, which holds the
 * adapter's view beside a row of menu buttons. trackTouch runs from both onInterceptTouchEvent and
 * onTouchEvent and sorts each gesture into a sideways swipe, a vertical scroll, or a tap that only
 * closes the open menu. A row's offset, clamped to 0 through the menu width, slides its content
 * and menu together by translation; a release past half the width animates the row open, otherwise
 * closed. mOpenedView is shared by the list and its rows and records the one open row, so that the
 * next touch elsewhere closes it.
 */
package com.VELVEVIA.zalvaria.view.slidemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows can be swiped sideways to reveal a menu made by a SwipeMenuCreator.
 * A click on a menu item goes to the OnMenuItemClickListener with the row's adapter position;
 * the menu closes again unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    /** Swipe to the left; the menu is at the right end of the row. */
    public static final int DIRECTION_LEFT = 1;
    /** Swipe to the right; the menu is at the left end of the row. */
    public static final int DIRECTION_RIGHT = -1;

    /** Told which menu item of which row was clicked; return true to keep the menu open. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    /** The gesture only closed an open menu and does nothing else. */
    private static final int TOUCH_STATE_SWALLOW = 3;

    /**
     * Sign of the swipe; it turns the finger's distance into a positive offset in either
     * direction.
     */
    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * How far, in pixels, a finger must move before the gesture counts as a swipe or a scroll;
     * taken from the platform's scaled touch slop.
     */
    private int mTouchSlop;
    /**
     * The current gesture's TOUCH_STATE value, reset to NONE on each newly handled down event.
     */
    private int mTouchState = TOUCH_STATE_NONE;
    /**
     * Down time of the last down event handled; the same down often arrives through
     * onInterceptTouchEvent and again through onTouchEvent, and must be processed only once.
     */
    private long mHandledDownTime = -1;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset at the down event, so a drag on an already open row continues from where
     * the row is instead of jumping.
     */
    private int mStartOffset;
    /**
     * Row under the finger at the down event; null if there is none, if it is not a swipe row, or
     * if the down only closed another menu.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * The row whose menu was last opened and has not been closed since; at most one row at a time.
     */
    private SwipeMenuLayout mOpenedView;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of the previous adapter are no longer valid rows to close later.
        mOpenedView = null;
        // The list is given the MenuAdapter wrapper, never the caller's adapter directly.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Used only for rows built after this call; rows already built keep the menus they were given.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    /** DIRECTION_LEFT (1) or DIRECTION_RIGHT (-1). */
    public void setSwipeDirection(int direction) {
        // Every check here compares against DIRECTION_LEFT, so any value other than 1 behaves like
        // DIRECTION_RIGHT.
        mDirection = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The gesture is tracked first, so a swipe or a swallowed tap is taken away from the row's
        // children as soon as it is recognised.
        trackTouch(ev);
        // Returning true makes the children receive ACTION_CANCEL and sends the rest of the
        // gesture to onTouchEvent.
        if (mTouchState == TOUCH_STATE_X || mTouchState == TOUCH_STATE_SWALLOW) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On a down event the previous gesture's state is stale, so it counts as NONE; otherwise
        // this is the state before this event, which lets the cancel go out only on the event that
        // switches into X or SWALLOW.
        int before = ev.getActionMasked() == MotionEvent.ACTION_DOWN ? TOUCH_STATE_NONE : mTouchState;
        // A down already handled through onInterceptTouchEvent is skipped inside trackTouch by its
        // down time.
        trackTouch(ev);
        if (mTouchState == TOUCH_STATE_X || mTouchState == TOUCH_STATE_SWALLOW) {
            if (before != TOUCH_STATE_X && before != TOUCH_STATE_SWALLOW) {
                // the list stops treating this gesture as a press or a scroll
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            // Swipe and swallowed events never reach ListView's own handling, so they fire no item
            // click.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Updates the gesture state from one event and moves or settles the touched row; it consumes
     * nothing itself, and its callers decide from mTouchState.
     */
    private void trackTouch(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both copies of one down carry the same down time; processing the second copy
                // would reset the state and run the close logic again.
                if (ev.getDownTime() == mHandledDownTime) {
                    return;
                }
                mHandledDownTime = ev.getDownTime();
                mTouchState = TOUCH_STATE_NONE;
                mDownX = x;
                mDownY = y;
                // pointToPosition returns an adapter position, and subtracting the first visible
                // position gives the child index; for example, position 12 with 10 first visible
                // picks child 2.
                int position = pointToPosition((int) x, (int) y);
                View child = position == INVALID_POSITION ? null
                        : getChildAt(position - getFirstVisiblePosition());
                mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // A down anywhere except on the open row's menu closes that menu, and the whole
                // gesture is swallowed. This includes a down on the open row's own content, so
                // tapping the content closes the menu rather than clicking the row.
                if (mOpenedView != null
                        && (mOpenedView != mTouchView || !mOpenedView.isOnMenu(x))) {
                    mOpenedView.smoothClose();
                    mTouchView = null;
                    mTouchState = TOUCH_STATE_SWALLOW;
                }
                // Starting from the current offset lets a drag on an open row close it by moving
                // the other way.
                mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                // The axis is decided once per gesture, and only for a row whose menu has width;
                // after X or Y is chosen, later moves keep it.
                if (mTouchState == TOUCH_STATE_NONE && mTouchView != null
                        && mTouchView.getMenuWidth() > 0) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(y - mDownY);
                    // The first axis to pass the slop while being the larger movement wins. With a
                    // slop of 8, dx 10 and dy 3 gives X, dx 5 and dy 12 gives Y, and dx 9 with dy
                    // 9 decides nothing yet.
                    if (dy > mTouchSlop && dy > dx) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (dx > mTouchSlop && dx > dy) {
                        mTouchState = TOUCH_STATE_X;
                        if (getParent() != null) {
                            // Keeps an enclosing scrolling parent from taking over a gesture that
                            // now belongs to the row.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // Converts finger distance into an opening offset. For DIRECTION_LEFT, a down
                    // at 300 with the finger now at 220 and a start offset of 0 gives 80, which
                    // setOffset then clamps to the menu width.
                    float moved = mDirection == DIRECTION_LEFT ? mDownX - x : x - mDownX;
                    mTouchView.setOffset(mStartOffset + (int) moved);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like an up, so a gesture taken away midway still settles the
                // row fully open or closed.
                if (mTouchState == TOUCH_STATE_X) {
                    // Snap rule in integer pixels: with a 200 pixel menu, half is 100, so an
                    // offset of 101 opens and an offset of 100 closes.
                    if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.smoothOpen();
                    } else {
                        mTouchView.smoothClose();
                    }
                }
                break;
            default:
                break;
        }
    }

    /** A row: the adapter's view with the menu beside it, moved sideways by the swipe. */
    private class SwipeMenuLayout extends ViewGroup {
        private View mContentView;
        private final LinearLayout mMenuView;
        private final SwipeMenu mMenu;
        /**
         * The adapter position most recently bound by getView; passed to the click listener, so a
         * recycled row reports its current position.
         */
        private int mPosition;
        /**
         * Current slide in pixels, always from 0 to mMenuWidth after setOffset.
         */
        private int mOffset;
        /**
         * Sum of the item widths, fixed when the row is built.
         */
        private int mMenuWidth;
        /**
         * The running open or close animation, if any; it is cancelled before another starts, so
         * two animations never drive the offset at once.
         */
        private ValueAnimator mAnimator;

        SwipeMenuLayout(View contentView, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mMenu = menu;
            setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mMenuView = new LinearLayout(getContext());
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                // A final copy of the loop index for the click listener, which reports the item's
                // index within the menu.
                final int index = i;
                SwipeMenuItem item = items.get(i);
                LinearLayout button = new LinearLayout(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                if (item.getIcon() != null) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageDrawable(item.getIcon());
                    button.addView(icon);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, or a listener that returns false, the menu closes
                        // after the click.
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        if (!keepOpen) {
                            smoothClose();
                        }
                    }
                });
                // Each button is exactly its item's width and as tall as the row.
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            // The content is always inserted at child index 0, on later replacements as well, so
            // the menu view stays the last child.
            setContentView(contentView);
            addView(mMenuView);
        }

        View getContentView() {
            return mContentView;
        }

        void setContentView(View contentView) {
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = contentView;
            addView(contentView, 0);
            // A new content view takes the row's current offset so it stays lined up with the
            // menu; getView calls closeNow first, so this is 0 there.
            contentView.setTranslationX(mDirection == DIRECTION_LEFT ? -mOffset : mOffset);
        }

        void setPosition(int position) {
            mPosition = position;
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        int getOffset() {
            return mOffset;
        }

        /**
         * Hit test in the list's coordinates. For DIRECTION_LEFT the menu covers the last mOffset
         * pixels before the row's right edge, so with a right edge of 1080 and an offset of 200, x
         * from 880 counts; for DIRECTION_RIGHT it covers the first mOffset pixels after the left
         * edge.
         */
        boolean isOnMenu(float x) {
            if (mDirection == DIRECTION_LEFT) {
                return x >= getRight() - mOffset;
            }
            return x <= getLeft() + mOffset;
        }

        void setOffset(int offset) {
            // With a 200 pixel menu, 250 becomes 200 and -30 becomes 0.
            mOffset = Math.max(0, Math.min(offset, mMenuWidth));
            // Content and menu move by the same amount; the value is negative for DIRECTION_LEFT,
            // which slides the row left.
            float translation = mDirection == DIRECTION_LEFT ? -mOffset : mOffset;
            mContentView.setTranslationX(translation);
            mMenuView.setTranslationX(translation);
        }

        void smoothOpen() {
            animateTo(mMenuWidth);
            // The row counts as open as soon as the animation starts; any other open row has
            // already been closed by trackTouch on the down event.
            mOpenedView = this;
        }

        void smoothClose() {
            animateTo(0);
            // The shared field is cleared only if it points at this row, so closing some other row
            // leaves the open one recorded.
            if (mOpenedView == this) {
                mOpenedView = null;
            }
        }

        /**
         * Used when a row is recycled: it jumps to closed without animation, so a new position
         * never shows the old position's menu.
         */
        void closeNow() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            setOffset(0);
            if (mOpenedView == this) {
                mOpenedView = null;
            }
        }

        private void animateTo(int target) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            // Starts from the current offset, so a close that interrupts a half-done open reverses
            // from where the row is; each run lasts 200 ms.
            mAnimator = ValueAnimator.ofInt(mOffset, target);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Every frame goes through setOffset, so the clamp and the shared translation
                    // also apply during animation.
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content's height follows its own layout params (WRAP_CONTENT if it has none),
            // while its width uses the row's width spec.
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            int contentHeight = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
            mContentView.measure(widthMeasureSpec,
                    getChildMeasureSpec(heightMeasureSpec, 0, contentHeight));
            int height = mContentView.getMeasuredHeight();
            // The menu is measured at exactly the total item width and the content's height, so
            // the buttons match the row.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row is as tall as its content; the menu never makes it taller.
            setMeasuredDimension(resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec),
                    height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            // The content fills the whole row; only translation moves it.
            mContentView.layout(0, 0, width, height);
            // The menu sits just outside the row and slides in with the content.
            if (mDirection == DIRECTION_LEFT) {
                mMenuView.layout(width, 0, width + mMenuWidth, height);
            } else {
                mMenuView.layout(-mMenuWidth, 0, 0, height);
            }
        }
    }

    /** Wraps the caller's adapter so that each row comes with its menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the menu built when it was first created. ListView hands back
            // convertViews of the same view type, which is why menus are tied to the view type.
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // Closed before rebinding, so the new position starts with its menu shut.
                layout.closeNow();
                View content = mAdapter.getView(position, layout.getContentView(), parent);
                // If the caller's adapter returns a new view instead of reusing the old content,
                // the new view replaces the old one inside the same row.
                if (content != layout.getContentView()) {
                    layout.setContentView(content);
                }
            } else {
                View content = mAdapter.getView(position, null, parent);
                SwipeMenu menu = new SwipeMenu(getContext());
                // Set before create runs, so the creator can choose items by view type.
                menu.setViewType(mAdapter.getItemViewType(position));
                // Without a creator the menu is empty and 0 wide, so such rows never swipe.
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(content, menu);
            }
            layout.setPosition(position);
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered straight on the caller's adapter, so its
            // notifyDataSetChanged refreshes this list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so a recycled row only receives content views of
            // its own type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
