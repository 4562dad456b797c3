/*
 * Base Activity whose two-argument onCreate, which subclasses call from their own onCreate, sets
 * the given layout and then runs setView, initView, setListener and init in that order. The base
 * context is wrapped in CalligraphyContextWrapper.
 */
package com.VELVEVIA.zalvaria.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.VELVEVIA.zalvaria.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends Activity {

	@SuppressWarnings("unused")
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);
		
		// The layout goes in first so every hook below runs with the content view already set.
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
	public abstract void initView();
	public abstract void setView();
	public abstract void init();
	/**
	 * 点击事件监听
	 */
	public abstract void setListener();
}
