/*
 * Shows the part-time job list and a row of eight category labels. setView looks up the views that
 * initView sizes and setListener wires, so it must run before them. Each onResume rebuilds the
 * list, adapter and JobManager around one shared list, which the manager fills from the server.
 * Category taps open SimpleJobActivity with a numeric type. Row taps open JobDetailActivity with
 * the bean and send a click statistic. The publish icon opens JobPublishActivity.
 */
package com.VELVEVIA.zalvaria.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.JobBean;
import com.VELVEVIA.zalvaria.manager.StatisticalPartTimeManager;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

public class JobActivity extends BaseSwipeActivity implements View.OnClickListener {

	/**
	 * Category labels; the number each passes on click matches the class_id cases 1 to 8 that the
	 * adapters use to pick images and colors.
	 */
	private TextView model_tv, cistribute_tv, art_tv, promotion_tv, tutor_tv,
			translation_tv, waiter_tv, miscellaneous_tv;
	private TextView title_tv;
	private DisplayMetrics dm;

	private JobAdapter mAdapter;
	private List<JobBean> mList;

	PullRefreshListView mPrlv;
	ImageView titleBack_iv, titleMore_iv;
	int mWidth = 0;
	/**
	 * Set by the first category tap and cleared in onResume, so quick repeated taps start
	 * SimpleJobActivity only once until this screen is shown again.
	 */
	boolean isCheckJobType = false;
	private JobManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_job);
	}

	@Override
	public void setView() {
		model_tv = (TextView) findViewById(R.id.tv_job_model);
		cistribute_tv = (TextView) findViewById(R.id.tv_job_cistribute);
		art_tv = (TextView) findViewById(R.id.tv_job_art);
		promotion_tv = (TextView) findViewById(R.id.tv_job_promotion);
		tutor_tv = (TextView) findViewById(R.id.tv_job_tutor);
		translation_tv = (TextView) findViewById(R.id.tv_job_translation);
		waiter_tv = (TextView) findViewById(R.id.tv_job_waiter);
		miscellaneous_tv = (TextView) findViewById(R.id.tv_job_miscellaneous);

		mPrlv = (PullRefreshListView) findViewById(R.id.prlv_job);

		title_tv = (TextView) findViewById(R.id.tv_title_name);
		titleBack_iv = (ImageView) findViewById(R.id.iv_title_back);
		titleMore_iv = (ImageView) findViewById(R.id.iv_title_more);
		titleMore_iv.setImageResource(R.drawable.common_publish);
	}

	@Override
	public void initView() {
		title_tv.setText("兼职");// 标题
		// 获取屏幕宽度
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// TextView宽度适应屏幕
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Each label gets a quarter of the screen width, e.g. a 1080 px wide screen gives 270 px
		// per label.
		int width = metric.widthPixels / 4;
		model_tv.setWidth(width);
		cistribute_tv.setWidth(width);
		art_tv.setWidth(width);
		promotion_tv.setWidth(width);
		tutor_tv.setWidth(width);
		translation_tv.setWidth(width);
		waiter_tv.setWidth(width);
		miscellaneous_tv.setWidth(width);

	}

	@Override
	public void setListener() {
		model_tv.setOnClickListener(this);
		cistribute_tv.setOnClickListener(this);
		art_tv.setOnClickListener(this);
		promotion_tv.setOnClickListener(this);
		tutor_tv.setOnClickListener(this);
		translation_tv.setOnClickListener(this);
		waiter_tv.setOnClickListener(this);
		miscellaneous_tv.setOnClickListener(this);

		titleBack_iv.setOnClickListener(this);
		titleMore_iv.setOnClickListener(this);

	}

	@Override
	public void init() {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Type numbers follow the class_id scheme, so promotion is 4 even though its case comes
		// after waiter, which is 7.
		case R.id.tv_job_model:
			onJobTypeClick(1,"礼仪模特");
			break;
		case R.id.tv_job_cistribute:
			onJobTypeClick(2,"派单");
			break;
		case R.id.tv_job_art:
			onJobTypeClick(3,"演绎");
			break;
		case R.id.tv_job_tutor:
			onJobTypeClick(5,"家教");
			break;
		case R.id.tv_job_translation:
			onJobTypeClick(6,"翻译");
			break;
		case R.id.tv_job_waiter:
			onJobTypeClick(7,"服务员");
			break;
		case R.id.tv_job_promotion:
			onJobTypeClick(4,"促销");
			break;
		case R.id.tv_job_miscellaneous:
			onJobTypeClick(8,"其它");
			break;
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_title_more:
			Intent intent = new Intent(JobActivity.this, JobPublishActivity.class);
			startActivity(intent);
			AppManager.getInstance().addActivity(JobActivity.this);
			break;
		}

	}

	/**
	 * Opens the single-category list, passing jobType and the name under jobTypeName; the guard
	 * ignores further taps until onResume clears it.
	 */
	public void onJobTypeClick(int jobType,String jobTypeName) {
		if (!isCheckJobType) {
			isCheckJobType = true;
			Intent intent = new Intent(JobActivity.this, SimpleJobActivity.class);
			intent.putExtra("jobType", jobType);
			intent.putExtra("jobTypeName", jobTypeName);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isCheckJobType = false;
		// A fresh list, adapter and manager are built on every resume, so data is reloaded from
		// scratch each time the screen returns; the manager receives the same list and adapter,
		// appending to one and notifying the other.
		mList = new ArrayList<JobBean>();
		mAdapter = new JobAdapter(JobActivity.this, mList);
		mPrlv.setAdapter(mAdapter);
		manager = new JobManager(JobActivity.this);
		manager.setList(mList);
		manager.setAdapter(mAdapter);
		manager.setListView(mPrlv);
		manager.put("", "");
		manager.start();
		mPrlv.setDoRefreshOnUIChanged(true);
		mPrlv.setAutoLoadMore(true);
		mPrlv.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				manager.refresh();
			}
		});
		mPrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long id) {
				Intent intent = new Intent(JobActivity.this,
						JobDetailActivity.class);
				// The clicked position is reduced by one before indexing the adapter's list, so
				// position 1 maps to the first bean.
				JobBean bean = mAdapter.getList().get(index - 1);
				intent.putExtra("JobBean", bean);
				startActivity(intent);
				AppManager.getInstance().addActivity(JobActivity.this);
				
				// 兼职点击统计
				StatisticalPartTimeManager mStatisticalPartTimeManager = new StatisticalPartTimeManager(JobActivity.this);
				// A new statistics manager is created for each click and sends only this bean's
				// job_id, as a string.
				mStatisticalPartTimeManager.put("job_id", bean.getJob_id()+"");
				mStatisticalPartTimeManager.start();
			}

		});
	}

}
