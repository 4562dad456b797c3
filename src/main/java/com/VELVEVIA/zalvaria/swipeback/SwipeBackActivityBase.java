/*
 * Contract for activities that own a swipe-back layout and can be swiped closed.
 */
package com.VELVEVIA.zalvaria.swipeback;

public interface SwipeBackActivityBase {
    public SwipeBackLayout getSwipeBackLayout();

    public void setSwipeBackEnable(boolean enable);

    public void scrollToFinishActivity();
}
