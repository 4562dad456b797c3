/*
 * Lets the user pick a school from a pull-to-refresh list and returns the pick to the caller. init
 * wires a SchoolManager to the shared mList and adapter and starts a load. Typing in the filter
 * box replaces that manager with one that searches by keyword into the same list. When a manager
 * posts message 1 to mHandler, the school already being visited is looked up in the list and
 * greeted with a toast. Tapping a row hands its id and name back with RESULT_OK and closes the
 * screen.
 */
package com.VELVEVIA.zalvaria.ushop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.school.SchoolAdapter;
import com.VELVEVIA.zalvaria.activity.school.SchoolManager;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.ClearEditText;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择Ushop学校界面
 * 
 * @ClassName: UshopChooseSchool
 */
public class UshopChooseSchool extends BaseSwipeActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	PullRefreshListView mPrlv;
	ClearEditText filter_school_cet;

	TextView title_tv;
	ImageView back_iv; // 返回上一级
	ImageView more_iv;
	TextView choosed_tv; // 已选择的学校
	LinearLayout school_selected_ll;
	TextView search_nothing_tv;

	List<SchoolBean> mList;
	List<SchoolBean> sourceList;
	SchoolAdapter mAdapter;
	SchoolManager mSchoolManager = null;
	boolean isSourceListEmpty = true;
	final int CHOOSED_SCHOOL = 2;
	UserInfo mUserInfo = Contants.user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_chose_school);
		AppManager.getInstance().addActivity(this);
	}

	/**
	 * 初始化学校列表并开始加载
	 */
	@Override
	public void init() {

		// The same list instance goes to the adapter and to every SchoolManager made here, and
		// filterSchool clears it in place rather than replacing it, so the adapter keeps seeing
		// the current rows.
		mList = new ArrayList<SchoolBean>();
		mAdapter = new SchoolAdapter(this, mList);

		mSchoolManager = new SchoolManager(this);

		// The first load sends a = school with parent id "1"; filtered loads send only a keyword
		// instead.
		mSchoolManager.put("a", "school");
		mSchoolManager.setListView(mPrlv);
		mSchoolManager.setList(mList);
		mSchoolManager.setAdapter(mAdapter);
		mSchoolManager.setmPID("1");
		mSchoolManager.start();
		mSchoolManager.setHandler(mHandler);
		mPrlv.setAdapter(mAdapter);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled, by showCurrentSchoolHint; any other code is ignored.
			switch (msg.what) {
			case 1:
				showCurrentSchoolHint();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 绑定界面控件
	 */
	@Override
	public void setView() {
		mPrlv = (PullRefreshListView) findViewById(R.id.prLv_chooseSchool);
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);

		search_nothing_tv = (TextView) findViewById(R.id.tv_nothing_result);
		more_iv = (ImageView) findViewById(R.id.iv_title_more);

		choosed_tv = (TextView) findViewById(R.id.tv_chooseSchool_choosed);

		school_selected_ll = (LinearLayout) findViewById(R.id.ll_school_selected);
		filter_school_cet = (ClearEditText) findViewById(R.id.cet_filter_school);

		// The title defaults to Ushop and changes to the school-choosing title only when the
		// caller passes isTemai = true; a missing extra counts as false.
		boolean isTemai = getIntent().getBooleanExtra("isTemai", false);
		title_tv.setText("Ushop");
		if (isTemai)
			title_tv.setText("选择学校");
	}

	@Override
	public void initView() {

		// Shows the school name stored in MyApplication, or an empty label when none is set.
		if (!StringUtils.isEmpty(MyApplication.getInstance().getVisitUschoolName())) {
			choosed_tv.setText(MyApplication.getInstance().getVisitUschoolName());
		} else {
			choosed_tv.setText("");
		}

		more_iv.setImageResource(R.drawable.common_search);
		// 下拉刷新
		mPrlv.setCanRefresh(true);
		mPrlv.setDoRefreshOnUIChanged(true);
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
		more_iv.setOnClickListener(this);

		mPrlv.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull refresh is turned off as soon as a reload starts, so further pulls stop
				// triggering refresh from here.
				mSchoolManager.refresh();
				mPrlv.setCanRefresh(false);
			}
		});
		mPrlv.setOnItemClickListener(this);
		filter_school_cet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 这里的s表示编辑框中的内容
				filterSchool(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 根据输入关键字过滤学校
	 */
	private void filterSchool(String schoolNameKeyWord) {
		// Emptied first so the notify below blanks the rows while the keyword search runs.
		mList.clear();
		mSchoolManager = new SchoolManager(this);
		// Spaces become %, so "north campus" is sent as "north%campus"; an empty box sends an
		// empty keyword rather than repeating the first load's parameters.
		String s = schoolNameKeyWord.replace(" ", "%");
		mSchoolManager.put("keyword", s);
		mSchoolManager.setListView(mPrlv);
		mSchoolManager.setList(mList);
		mSchoolManager.setAdapter(mAdapter);
		mSchoolManager.setHandler(mHandler);
		mSchoolManager.start();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_title_more:
			// The search icon toggles between the filter box and the chosen-school row; after each
			// tap exactly one of them is visible.
			if (filter_school_cet.getVisibility() == View.GONE) {
				filter_school_cet.setVisibility(View.VISIBLE);
				school_selected_ll.setVisibility(View.GONE);
			} else {
				filter_school_cet.setVisibility(View.GONE);
				school_selected_ll.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one, so list position 1 maps to mList index 0.
		SchoolBean schoolBean = mList.get(position - 1);
		String schoolId = schoolBean.getSchool_id();
		ToastUtils.showToast(getSchoolHint(schoolBean.getSchool_name()));
		// 返回选择的学校

		Intent i = new Intent();
		// The caller reads "schoolid" (a String) and "schoolname" only when the result is RESULT_OK.
		i.putExtra("schoolid", schoolBean.getSchool_id());
		i.putExtra("schoolname", schoolBean.getSchool_name());
		// The result is set before finish so the caller receives it.
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the welcome toast text: a school named X gives "X 欢迎您！".
	 */
	private String getSchoolHint(String schoolName) {
		return schoolName + " 欢迎您！";
	}

	// 显示当前已选择的学校
	private void showCurrentSchoolHint() {
		String schoolId = MyApplication.getInstance().getVisitUschoolId();
		if (!StringUtils.isEmpty(schoolId)) {
			for (int i = 0; mList != null && i < mList.size(); i++) {
				SchoolBean schoolBean = mList.get(i);
				// Appending "" turns the bean id into text, so a null id compares as "null"; only
				// the first matching school is greeted before the loop stops.
				if (schoolId.equals(schoolBean.getSchool_id() + "")) {
					ToastUtils.showToast(getSchoolHint(schoolBean.getSchool_name()));
					break;
				}
			}
		}
	}
}
