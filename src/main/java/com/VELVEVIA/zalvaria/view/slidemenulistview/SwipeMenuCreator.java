/*
 * Callback through which the swipe list lets the app add items to each newly built row's menu.
 */
package com.VELVEVIA.zalvaria.view.slidemenulistview;

/**
 * Fills the menu of a list row; called once for each row view the list builds.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
