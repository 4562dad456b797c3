/*
 * Lets the user pick a school from a server-backed, pull-to-refresh list and returns the pick to
 * the caller. init builds one SchoolManager that fills mList and drives mAdapter. Typing in the
 * filter box replaces that manager with a fresh one carrying a keyword, after clearing mList. When
 * the manager's handler gets message 1, it toasts the school already chosen for breakfast. Tapping
 * a row returns that school's id and name through setResult and closes the screen.
 */
package com.VELVEVIA.zalvaria.breakfast;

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

public class BreakFastChooseSchool extends BaseSwipeActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	PullRefreshListView mPrlv;
	TextView search_nothing_tv, choosed_tv;
	List<SchoolBean> mList, sourceList;
	SchoolAdapter mAdapter;
	TextView title_tv;
	ImageView back_iv, more_iv;
	/**
	 * Replaced on every filter keystroke, so the pull-refresh listener always calls refresh on the
	 * most recently created manager.
	 */
	SchoolManager mSchoolManager = null;
	ClearEditText filter_school_cet;
	boolean isSourceListEmpty = true;
	LinearLayout school_selected_ll;
	final int CHOOSED_SCHOOL = 2;
	/**
	 * Read once when the activity is built, so a login after that does not change which label
	 * initView picks.
	 */
	UserInfo mUserInfo = Contants.user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, R.layout.activity_chose_school);

		AppManager.getInstance().addActivity(this);
	}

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

	}

	@Override
	public void initView() {

		title_tv.setText("选择学校");

		// The label prefers the breakfast visit school name, then the logged-in user's school,
		// then the general visit school name.
		if (!StringUtils.isEmpty(MyApplication.getInstance().getVisitBschoolName())) {
			choosed_tv.setText(MyApplication.getInstance().getVisitBschoolName());
		} else if (mUserInfo != null) {
			choosed_tv.setText(mUserInfo.getSchool_name());
		} else {
			choosed_tv.setText(MyApplication.getInstance().getVisitSchoolName());
		}

		more_iv.setVisibility(View.GONE);
		more_iv.setImageResource(R.drawable.common_search);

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
				// After one pull refresh the list stops accepting pulls; this class turns
				// refreshing back on only in initView.
				mSchoolManager.refresh();
				mPrlv.setCanRefresh(false);
			}
		});

		mPrlv.setOnItemClickListener(this);
		filter_school_cet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
	 * Runs on every text change, deletions included, so each keystroke clears mList and starts a
	 * new request; an emptied box sends an empty keyword.
	 */
	private void filterSchool(String schoolNameKeyWord) {
		mList.clear();

		mSchoolManager = new SchoolManager(BreakFastChooseSchool.this);
		// Spaces become "%", so "north campus" is sent as "north%campus".
		String s = schoolNameKeyWord.replace(" ", "%");
		mSchoolManager.put("keyword", s);
		mSchoolManager.setListView(mPrlv);
		mSchoolManager.setList(mList);
		mSchoolManager.setAdapter(mAdapter);
		mSchoolManager.setHandler(mHandler);
		mSchoolManager.start();
		// Notifying right after the clear shows an empty list until the manager fills mList again.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void init() {

		mList = new ArrayList<SchoolBean>();
		mAdapter = new SchoolAdapter(BreakFastChooseSchool.this, mList);

		mSchoolManager = new SchoolManager(BreakFastChooseSchool.this);
		// The first load carries the "a" parameter and the setmPID value; loads built in
		// filterSchool set only "keyword".
		mSchoolManager.put("a", "school");
		mSchoolManager.setListView(mPrlv);
		mSchoolManager.setList(mList);
		mSchoolManager.setAdapter(mAdapter);
		mSchoolManager.setmPID("1");
		mSchoolManager.start();
		mSchoolManager.setHandler(mHandler);
		mPrlv.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_title_more:
			// The search icon toggles between the filter box and the chosen-school row, so only
			// one of them is visible at a time.
			if (filter_school_cet.getVisibility() == View.GONE) {
				filter_school_cet.setVisibility(View.VISIBLE);
				school_selected_ll.setVisibility(View.GONE);
			} else {
				filter_school_cet.setVisibility(View.GONE);
				school_selected_ll.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is one ahead of the mList index, so position 3 reads mList.get(2).
		SchoolBean schoolBean = mList.get(position - 1);
		ToastUtils.showToast(getSchoolHint(schoolBean.getSchool_name()));
		Intent i = new Intent();
		// The caller gets the "schoolid" and "schoolname" extras with RESULT_OK.
		i.putExtra("schoolid", schoolBean.getSchool_id());
		i.putExtra("schoolname", schoolBean.getSchool_name());
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private String getSchoolHint(String schoolName) {
		// A null name gives "null 欢迎您！".
		return schoolName + " 欢迎您！";
	}

	private void showCurrentSchoolHint() {
		// Compares the stored breakfast school id string with each school id turned into a string,
		// so "12" matches a bean whose id is 12. Only the first match is toasted, and an empty
		// stored id shows nothing.
		String schoolId = MyApplication.getInstance().getVisitBschoolId();
		if (!StringUtils.isEmpty(schoolId)) {
			for (int i = 0; mList != null && i < mList.size(); i++) {
				SchoolBean schoolBean = mList.get(i);
				if (schoolId.equals("" + schoolBean.getSchool_id())) {
					ToastUtils.showToast(getSchoolHint(schoolBean.getSchool_name()));
					break;
				}
			}
		}

	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// What 1 is the only message handled here; other codes are ignored.
			case 1:
				showCurrentSchoolHint();
				break;
			}
		};
	};

}
