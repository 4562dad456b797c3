/*
 * Shows the user's orders as pages of a ViewPager under a sliding tab strip. setView looks up the
 * views and makes tab clicks switch pages. init, which needs those views, attaches an
 * OrdersPagerAdapter, binds and styles the strip, and registers the activity with AppManager. The
 * back arrow closes the screen with RESULT_OK.
 */
package com.VELVEVIA.zalvaria.activity.pay;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.utils.ScreenUtils;
import com.VELVEVIA.zalvaria.view.PagerSlidingTabStrip;
import com.VELVEVIA.mimixiaoyuan.R;

/**
 * 
 * 我的订单activity 
 *
 */
public class MyOrdersActivity extends BaseSwipeActivity implements View.OnClickListener{
	
	TextView  title_tv;
	ImageView back_iv;
	
	PagerSlidingTabStrip mPsts;
	private ViewPager pager_vp;
	
	OrdersManager ordersManager;
	
	OrdersPagerAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_my_orders);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		back_iv = (ImageView)findViewById(R.id.iv_title_back);
		mPsts = (PagerSlidingTabStrip) findViewById(R.id.psts_my_orders);
		pager_vp = (ViewPager) findViewById(R.id.vp_activity_orders);
		
		// A tab tap moves the pager to the same position, so tab index and page index must line
		// up.
		mPsts.setOnItemTabClickListener(new PagerSlidingTabStrip.OnItemTabClickListener() {
			
			@Override
			public void onItemClick(int position, View v) {
				pager_vp.setCurrentItem(position);
			}
		});
	}
	@Override
	public void initView() {
		title_tv.setText("我的订单");
	}
	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
	}
	@Override
	public void init() {
		mAdapter = new OrdersPagerAdapter(getSupportFragmentManager());
		pager_vp.setAdapter(mAdapter);
		
		mPsts.setViewPager(pager_vp);
		mPsts.setIndicatorColorResource(R.color.orange_btn);
		mPsts.setIndicatorHeight(5);
		mPsts.setUnderlineHeight(0);
		mPsts.setTextSize(17);
		ScreenUtils.getScreenWH(this);
		
		AppManager.getInstance().addActivity(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			// The back arrow is the only click handled here, and it reports RESULT_OK to the
			// caller before closing.
			this.setResult(RESULT_OK);
			this.finish();
			break;
		}
	}
}
