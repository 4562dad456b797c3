/*
 * Shows a list of takeout entries in an XListView. init builds an EatAdapter over mListEats and
 * gives that same list and adapter to a TakeManager, which it starts with PID "0", so entries the
 * manager puts into the list can appear through the adapter. Pull-to-refresh and load-more here
 * request nothing: each only ends the list's indicators after a zero-delay post. An item tap
 * toasts its position, and the back image finishes the activity.
 */
package com.VELVEVIA.zalvaria.activity.eat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.TakeBean;
import com.VELVEVIA.zalvaria.manager.TakeManager;
import com.VELVEVIA.zalvaria.view.XListView;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订外卖列表
 */
public class EatListActivity extends BaseSwipeActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, XListView.IXListViewListener {
	XListView gv;
	ImageView back_iv;
	/**
	 * TakeManager is handed this same instance in init, so it must stay one list object for the
	 * adapter to show what the manager adds.
	 */
	List<TakeBean> mListEats = new ArrayList<TakeBean>();
	protected Context mContext;// 上下文
	EatAdapter mEatapter;
	TakeManager mEatManager;
	int width;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_eat_list);
		// Created in onCreate on the main thread, so the runnables from onRefresh and onLoadMore
		// run on that thread's looper.
		mHandler = new Handler();
	}

	@Override
	public void setView() {
		gv = (XListView) findViewById(R.id.gv_index);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
	}

	@Override
	public void init() {
		// init reads gv and back_iv, so setView must have run first or these calls hit null.
		mContext = this;
		gv.setPullLoadEnable(true);
		gv.setXListViewListener(this);
		gv.setVisibility(View.VISIBLE);
		mEatapter = new EatAdapter(mContext, mListEats);
		gv.setAdapter(mEatapter);
		gv.setOnItemClickListener(mLeftListOnItemClick);
		mEatManager = new TakeManager(mContext);
		// List and adapter are shared with the manager rather than copied back here.
		mEatManager.setList(mListEats);
		mEatManager.setAdapter(mEatapter);
		mEatManager.put("PID", "0");
		mEatManager.start();
	}

	/**
	 * 结束刷新和加载更多状态
	 */
	private void onLoad() {
		gv.stopRefresh();
		gv.stopLoadMore();
		gv.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// A zero delay still defers onLoad until the current callback has returned, instead of
		// stopping the indicators from inside it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 0);

	}

	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 0);

	}

	@Override
	public void onPageSelected(int page) {

	}

	@Override
	public void onPageScrolled(int page, float d, int offsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int page) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_all_restaurant: {
			Toast.makeText(mContext, "跳到全部商家", Toast.LENGTH_LONG).show();
			return;
		}
		case R.id.iv_title_back: {
			finish();
			return;
		}
		}
	}

	// ItemClick监听器
	AdapterView.OnItemClickListener mLeftListOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
			// which is the position the list reports, so a tap on position 3 shows "点击3".
			Toast.makeText(mContext, "点击" + which, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
}
