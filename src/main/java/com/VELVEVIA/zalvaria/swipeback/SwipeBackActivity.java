/*
 * Wires the swipe-back gesture into any activity that extends it and forwards enable and finish
 * requests to the layout. Until onPostCreate the layout has no content and no activity, so
 * scrollToFinishActivity called earlier does nothing.
 */
package com.VELVEVIA.zalvaria.swipeback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity that can be closed by dragging its content from the left edge to the right.
 * The SwipeBackLayout is made in onCreate and put around the window content in onPostCreate,
 * after the subclass has set its content view.
 */
public class SwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must come after super.onPostCreate so the content view tree already sits in the decor
        // view to be moved.
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
