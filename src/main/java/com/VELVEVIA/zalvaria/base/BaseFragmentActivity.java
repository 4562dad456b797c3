/*
 * Base FragmentActivity whose two-argument onCreate hides the title bar, sets the layout, then
 * runs setView, initView, setListener and init in that order. The base context is wrapped in
 * CalligraphyContextWrapper, and resume and pause are reported to MobclickAgent.
 */
package com.VELVEVIA.zalvaria.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.VELVEVIA.zalvaria.calligraphy.CalligraphyContextWrapper;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {

	@SuppressWarnings("unused")
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
