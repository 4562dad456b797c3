/*
 * Fragment base that inflates the layout id stored by onCreate(Bundle, int) into mView without
 * attaching it to the container. It then runs the subclass's initView, setListener and init before
 * returning that view.
 */
package com.VELVEVIA.zalvaria.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. A subclass hands its layout to onCreate(Bundle, int); the view is
 * inflated in onCreateView, then initView, setListener and init run in that order.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Root of the inflated layout. It is set before initView runs, so subclasses can find their
     * views through it from initView on.
     */
    protected View mView;

    int mLayoutID = 0;

    /**
     * This must be called from the subclass's onCreate. Otherwise mLayoutID stays 0 and
     * onCreateView has no layout to inflate.
     */
    public void onCreate(Bundle savedInstanceState, int layoutID) {
        super.onCreate(savedInstanceState);
        mLayoutID = layoutID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mView = inflater.inflate(mLayoutID, container, false);
        initView();
        setListener();
        init();
        return mView;
    }

    public abstract void initView();

    /**
     * 点击事件监听
     */
    public abstract void setListener();

    public abstract void init();
}
