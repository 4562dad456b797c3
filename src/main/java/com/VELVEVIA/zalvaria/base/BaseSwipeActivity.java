/*
 * Base for screens built on SwipeBackActivity. Its two-argument onCreate, which subclasses call
 * from their own onCreate, sets the layout and then runs setView, initView, setListener and init
 * in that order. It also wraps the base context in CalligraphyContextWrapper and reports resume
 * and pause to MobclickAgent.
 */
package com.VELVEVIA.zalvaria.base;

import android.content.Context;
import android.os.Bundle;

import com.VELVEVIA.zalvaria.calligraphy.CalligraphyContextWrapper;
import com.VELVEVIA.zalvaria.swipeback.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseSwipeActivity extends SwipeBackActivity {

	protected boolean isShowGestureTip = true;
	@SuppressWarnings("unused")
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);

		setView();
		initView();
		setListener();
		init();
		
	}
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}
	public abstract void setView();
	public abstract void initView();
	public abstract void setListener();
	public abstract void init();

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
