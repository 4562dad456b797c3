/*
 * Shows a row of network images in a ViewPager above a strip of indicator dots, and moves to the
 * next image on a main-thread timer. setImageResources rebuilds the image views and the dots
 * together, so mImageViews and mDots share size and index. The pager adapter serves the prebuilt
 * views, and the page listener recolors the dots. Cycling runs as long as mCycleTask keeps
 * reposting itself with mCycling true. A touch, a detach or a new image list stops it; releasing
 * the touch, attaching or setting a list starts it again.
 */
package com.VELVEVIA.zalvaria.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.VELVEVIA.zalvaria.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: the given images in a pager with one dot per image, cycling on its own every few
 * seconds. A click reports the index of the image in the given list.
 */
public class ImageCycleView extends LinearLayout {

    /** Time each image stays before the banner moves on. */
    private static final long CYCLE_DELAY = 3000;

    /** Receives clicks on the banner images. */
    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);
    }

    private ViewPager mAdvPager;
    private LinearLayout mGroup;
    private final List<ImageView> mImageViews = new ArrayList<ImageView>();
    private final List<View> mDots = new ArrayList<View>();
    private ImageCycleViewListener mListener;
    /**
     * The handler is bound to the main looper, so the timed task can touch the pager directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read by mCycleTask on each run; clearing it also stops a run that was already dequeued from
     * posting again.
     */
    private boolean mCycling;

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Converts dp to pixels, truncating toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        mAdvPager = new ViewPager(context);
        // The pager and the dot strip share a FrameLayout, so the dots are drawn over the bottom
        // of the images.
        frame.addView(mAdvPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGroup = new LinearLayout(context);
        mGroup.setOrientation(HORIZONTAL);
        mGroup.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams groupParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        groupParams.bottomMargin = dp(8);
        frame.addView(mGroup, groupParams);
        addView(frame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Keeps the dots in step with both user swipes and timed moves.
        mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** Shows the images at these URLs, replacing any earlier ones, and starts cycling. */
    public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
        mListener = imageCycleViewListener;
        // Stops the timer first, so it cannot move the pager while the lists are being rebuilt.
        stopImageCycle();
        mImageViews.clear();
        mDots.clear();
        mGroup.removeAllViews();
        int count = imageUrlList == null ? 0 : imageUrlList.size();
        for (int i = 0; i < count; i++) {
            // Captured per image, so each click reports its own list index.
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(index, v);
                    }
                }
            });
            // ImageUtils fills the view from the URL; the view goes into the list immediately,
            // before any image arrives.
            ImageUtils.loadNetworkImage(imageUrlList.get(i), imageView);
            mImageViews.add(imageView);

            View dot = new View(getContext());
            int size = dp(7);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
            dotParams.leftMargin = dp(4);
            dotParams.rightMargin = dp(4);
            mGroup.addView(dot, dotParams);
            mDots.add(dot);
        }
        // A single image needs no dots.
        mGroup.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        // A new adapter makes the pager drop the pages it built from the old views. A null list
        // gives an empty pager.
        mAdvPager.setAdapter(new ImageCycleAdapter());
        if (count > 0) {
            mAdvPager.setCurrentItem(0);
            selectDot(0);
        }
        // The timer only starts when there is more than one image.
        startImageCycle();
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            // Each call builds a new drawable for every dot: the current dot is opaque white and
            // the others are half-transparent white.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            mDots.get(i).setBackground(circle);
        }
    }

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            int count = mImageViews.size();
            if (!mCycling || count <= 1) {
                return;
            }
            // Wraps around: with 3 images the pages go 0, 1, 2, 0. The jump from the last image
            // back to 0 is not animated.
            int next = (mAdvPager.getCurrentItem() + 1) % count;
            mAdvPager.setCurrentItem(next, next != 0);
            // Reposts itself, so one post keeps the cycle going until it is stopped.
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    private void startImageCycle() {
        // Removing any pending task first keeps at most one in the queue, so repeated starts do
        // not make the cycle run faster.
        mHandler.removeCallbacks(mCycleTask);
        mCycling = mImageViews.size() > 1;
        if (mCycling) {
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    private void stopImageCycle() {
        mCycling = false;
        mHandler.removeCallbacks(mCycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking strips the pointer-index bits from the action.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // A finger held on the banner pauses cycling. Lifting or cancelling restarts the full
        // delay from zero.
        if (action == MotionEvent.ACTION_DOWN) {
            stopImageCycle();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startImageCycle();
        }
        // The event still reaches the pager, so swipes and image clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes cycling after a re-attach, because detaching stopped it.
        startImageCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending task so the handler does not keep moving a detached pager.
        stopImageCycle();
        super.onDetachedFromWindow();
    }

    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the same prebuilt view for a position every time. destroyItem only detaches
            // it, so it can be added again later, and isViewFromObject works by identity.
            ImageView imageView = mImageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
