/*
 * Shows a pull-to-refresh list of charter trips for the current school, with keyword search and
 * links to publish a trip, pick a school or open a trip. One list, mList, is shared: TravelManager
 * appends parsed trips to it, TravelAdapter reads it, and item clicks index into it. Each onResume
 * clears the list and builds a new TravelManager wired to mHandler and the list view, then
 * requests page 1. The manager answers with message 1, which rebuilds the adapter. Pull-down,
 * scroll-to-end and search all drive that current manager.
 */
package com.VELVEVIA.zalvaria.activity.travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.school.ChooseSchoolActivity;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.TravelBean;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 包车首页
 *
 */
public class TravelActivity extends BaseSwipeActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	ImageView back_iv;
	TextView tv_title_name;
	TextView tv_school_name;
	PullRefreshListView prlv;
	ImageView more_iv; // 发布按钮

	private EditText et_travel_search; // 搜索框
	private Button btn_travel_search; // 搜索按钮
	String mSchool;// 学校

	// 包车管理
	TravelManager mTravelManager = null;
	/**
	 * Null until mHandler first handles message 1, which replaces it with a new adapter over mList
	 * each time.
	 */
	TravelAdapter mAdapter = null;
	/**
	 * The same instance goes to TravelManager.setList and to every TravelAdapter, so the items the
	 * manager appends are the ones the adapter shows.
	 */
	List<TravelBean> mList = new ArrayList<TravelBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_travel);
	}

	@Override
	public void setView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_school_name = (TextView) findViewById(R.id.tv_school_name);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		more_iv = (ImageView) findViewById(R.id.iv_title_more);
		prlv = (PullRefreshListView) findViewById(R.id.prlv_travel);
		et_travel_search = (EditText) findViewById(R.id.et_travel_search);
		btn_travel_search = (Button) findViewById(R.id.btn_travel_search);
	}

	@Override
	public void initView() {
		more_iv.setImageResource(R.drawable.common_publish);
		prlv.setAutoLoadMore(true);
		prlv.setCanLoadMore(true);
	}

	@Override
	public void setListener() {
		tv_title_name.setOnClickListener(this);
		tv_school_name.setOnClickListener(this);
		back_iv.setOnClickListener(this);
		more_iv.setOnClickListener(this);
		btn_travel_search.setOnClickListener(this);
		et_travel_search.setOnClickListener(this);
		prlv.setOnScrollListener(this);
		prlv.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// mTravelManager is created in onResume, so these callbacks act on whichever
				// manager the latest onResume built.
				mTravelManager.refresh();

			}
		});
		prlv.setOnLoadListener(new PullRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				mTravelManager.loadMore();
			}
		});
		prlv.setOnItemClickListener(this);
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		String content;
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;

		case R.id.iv_title_more:
			if (Contants.user != null) {
				Intent intent = new Intent(TravelActivity.this,
						TravelPublishActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showToast("您还没有登录");
				Intent intent = new Intent(TravelActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.tv_title_name:
		case R.id.tv_school_name:
			// Emptied before leaving; when this screen resumes, onResume reloads page 1 for
			// whatever school Contants.school then holds.
			mList.clear();
			Intent intent = new Intent(TravelActivity.this,
					ChooseSchoolActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_travel_search:
			// Trimmed, so input of only spaces counts as empty and shows the prompt instead of
			// searching.
			content = et_travel_search.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast("请输入搜索关键字");
			} else {
				mList.clear();
				// The current manager is reused and set back to page 1 with the keyword, so later
				// refresh and loadMore calls keep sending it; the list is cleared first so results
				// do not mix with the earlier page.
				mTravelManager.setAdapter(mAdapter);
				mTravelManager.setList(mList);
				mTravelManager.setListView(prlv);
				mTravelManager.setmPID("1");// PID置1
				mTravelManager.setKeyword(content);
				mTravelManager.put("keyword", content);
				mTravelManager.put("PID", "1");
				mTravelManager.start();
				prlv.setAdapter(mAdapter);
				prlv.mEndRootView.setVisibility(View.GONE);
			}

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Contants.school == null) {
			Contants.school = (SchoolBean) ACache.get(TravelActivity.this)
					.getAsObject("school");
		}
		if (tv_school_name == null)
			tv_school_name = (TextView) findViewById(R.id.tv_school_name);
		mSchool = Contants.school.getSchool_name();
		tv_school_name.setText(mSchool);

		// 避免数据叠加
		if (mList != null)
			mList.clear();
		prlv.setAdapter(mAdapter);

		// 初始化Manager
		mTravelManager = new TravelManager(TravelActivity.this);
		// 设置Handler
		mTravelManager.setHandler(mHandler);
		// A new manager starts with no keyword, so coming back to this screen shows the unfiltered
		// list from page 1, even after a search.
		mTravelManager.setList(mList);
		mTravelManager.setListView(prlv);
		mTravelManager.setmPID("1");// PID置1
		mTravelManager.put("PID", "1");
		mTravelManager.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(TravelActivity.this,
				TravelDetailActivity.class);
		// Positions are offset by one against mList: a tap at position 1 opens mList.get(0);
		// TravelDetailActivity reads the bean back under the same key.
		intent.putExtra("TravelBean", mList.get(position - 1));
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Built while the activity is constructed, so it is bound to the main thread, where the list
	 * view may be touched.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// TravelManager.onSuccess sends this once per parsed item, so a page of 10 trips
			// rebuilds the adapter 10 times, each time also handing it to the manager.
			case 1:
				mAdapter = new TravelAdapter(TravelActivity.this, mList);
				mTravelManager.setAdapter(mAdapter);
				prlv.setAdapter(mAdapter);
				break;

			default:
				break;
			}
		};
	};
}
