/*
 * Intercepts touches on the wrapped content. A down within mEdgeSize of the left edge starts
 * tracking, and a mostly horizontal move past the touch slop turns it into a drag; from then on
 * onTouchEvent moves the content through setContentLeft. On release, velocity and position choose
 * between settleTo(width, true) and settleTo(0, false); the animator drives setContentLeft and,
 * when finishing, ends the activity without a transition. drawChild reads mContentLeft to paint
 * the dim layer and shadow, so every offset change goes through setContentLeft.
 */
package com.VELVEVIA.zalvaria.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's window content and lets the user drag it to the right, starting from the
 * left edge. Released past a third of the width, or flung to the right, the content slides out
 * and the activity finishes; otherwise it slides back. A shadow is drawn along the content's left
 * side and the uncovered area is dimmed while dragging.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Width of the touch band along the left edge, in dp. */
    private static final int EDGE_SIZE_DP = 20;
    private static final int SHADOW_WIDTH_DP = 12;
    private static final int MIN_FLING_VELOCITY_DP = 400;
    /**
     * Fraction of the width the content must pass on a release with non-negative velocity for the
     * activity to finish.
     */
    private static final float FINISH_THRESHOLD = 0.3f;
    /**
     * ARGB value; drawChild scales only its alpha by drag progress and keeps the RGB part.
     */
    private static final int SCRIM_COLOR = 0x99000000;
    private static final long MAX_SETTLE_DURATION = 300;

    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;

    private final int mEdgeSize;
    private final int mShadowWidth;
    private final int mTouchSlop;
    private final float mMinFlingVelocity;
    private final GradientDrawable mShadowLeft;

    /**
     * mTracking means the gesture began in the edge band and may still become a drag; mDragging
     * means it has, and the content now follows the finger.
     */
    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mSettleAnimator;
    /**
     * Set from settleTo's finish flag; while true both touch handlers return false, so content
     * that is sliding out cannot be grabbed.
     */
    private boolean mFinishing;

    /**
     * Current horizontal offset of the content in px, 0 at rest; mirrors its translationX and is
     * the start value of any settle.
     */
    private int mContentLeft;

    public SwipeBackLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 20 dp at density 1.5 gives 30.5, which
        // becomes 30 px.
        mEdgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
        mShadowWidth = (int) (SHADOW_WIDTH_DP * density + 0.5f);
        mMinFlingVelocity = MIN_FLING_VELOCITY_DP * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] { 0x00000000, 0x44000000 });
    }

    /**
     * Moves the activity's window content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // The theme's window background is set on the moved content so it stays opaque while it
        // slides; a resource id of 0 means the theme gives none, and nothing is set.
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.windowBackground });
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // The child must leave the decor before addView, since a view can have only one parent;
        // this layout then becomes the decor's child in its place.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Slides the content out to the right and finishes the activity.
     */
    public void scrollToFinishActivity() {
        if (mContentView == null) {
            if (mActivity != null) {
                mActivity.finish();
            }
            return;
        }
        settleTo(getWidth(), true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning mDragging lets children keep taps and vertical scrolls; the gesture is taken
        // from them only once a horizontal edge drag is recognised.
        if (!mEnable || mContentView == null || mFinishing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startTracking(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            checkDragStart(ev);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            stopTracking();
            break;
        default:
            break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mContentView == null || mFinishing) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Reached only when no child took the down, so keep the gesture only at the edge.
            startTracking(ev);
            return mTracking;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging) {
                checkDragStart(ev);
            }
            if (mDragging) {
                // mDownX was rebased in checkDragStart, so this is the content offset; clamping
                // keeps it within 0..width.
                int left = (int) (ev.getX() - mDownX);
                setContentLeft(Math.max(0, Math.min(left, getWidth())));
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mDragging) {
                // Units of 1000 give pixels per second, the unit of mMinFlingVelocity. A fast
                // rightward fling finishes from any position; otherwise the content must be past
                // the threshold with no leftward velocity. On a 1080 px layout the threshold is
                // 324 px, so left 400 with xvel 0 finishes, while left 400 with xvel -10 slides
                // back.
                mVelocityTracker.computeCurrentVelocity(1000);
                float xvel = mVelocityTracker.getXVelocity();
                boolean finish = xvel > mMinFlingVelocity
                        || (xvel >= 0 && mContentLeft > getWidth() * FINISH_THRESHOLD);
                settleTo(finish ? getWidth() : 0, finish);
            }
            stopTracking();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                settleTo(0, false);
            }
            stopTracking();
            break;
        default:
            break;
        }
        return true;
    }

    private void startTracking(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        // A down outside the edge band, or while a settle animation is still running, starts no
        // tracking.
        mTracking = mDownX <= mEdgeSize && (mSettleAnimator == null || !mSettleAnimator.isRunning());
    }

    private void checkDragStart(MotionEvent ev) {
        if (!mTracking || mDragging) {
            return;
        }
        float dx = ev.getX() - mDownX;
        float dy = Math.abs(ev.getY() - mDownY);
        // dx is signed, so only rightward moves past the slop that are more horizontal than
        // vertical start a drag; a clearly vertical move ends tracking for the rest of the
        // gesture.
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
            // Measure the drag from here, so the content does not jump by the slop.
            mDownX = ev.getX() - mContentLeft;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (dy > mTouchSlop && dy > dx) {
            mTracking = false;
        }
    }

    private void stopTracking() {
        mTracking = false;
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Cancelling the previous animator first keeps its updates from interleaving with the new
     * one's.
     */
    private void settleTo(final int target, final boolean finish) {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        mFinishing = finish;
        int width = Math.max(getWidth(), 1);
        // Duration scales with distance: going from 540 px to 0 on a 1080 px layout takes
        // 300*540/1080 = 150 ms; width is at least 1, so an unmeasured layout does not divide by
        // zero.
        long duration = MAX_SETTLE_DURATION * Math.abs(target - mContentLeft) / width;
        mSettleAnimator = ValueAnimator.ofInt(mContentLeft, target);
        mSettleAnimator.setDuration(duration);
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentLeft((Integer) animation.getAnimatedValue());
            }
        });
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The isFinishing check avoids finishing twice; overridePendingTransition(0, 0)
                // drops the exit animation because the content has already slid out.
                if (finish && mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        });
        mSettleAnimator.start();
    }

    private void setContentLeft(int left) {
        mContentLeft = left;
        // Invalidating this layout, not only the content, makes drawChild repaint the dim layer
        // and shadow for the new offset.
        mContentView.setTranslationX(left);
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawn = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mContentLeft > 0) {
            // Alpha fades from the scrim's own 153 at rest toward 0 as the content leaves; at half
            // width it is 153*0.5, giving 76. The clip limits the dim to the uncovered strip left
            // of the content, and the shadow fills the last mShadowWidth px of that strip.
            float percent = mContentLeft / (float) Math.max(getWidth(), 1);
            int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - percent));
            canvas.save();
            canvas.clipRect(0, 0, mContentLeft, getHeight());
            canvas.drawColor((alpha << 24) | (SCRIM_COLOR & 0x00ffffff));
            canvas.restore();
            mShadowLeft.setBounds(mContentLeft - mShadowWidth, 0, mContentLeft, getHeight());
            mShadowLeft.draw(canvas);
        }
        return drawn;
    }
}
