/*
 * Shows the sign-in history in a pull-to-refresh list. init builds one shared list and adapter and
 * hands both, along with the list view, to SignRecoderManager, which loads records into them
 * through start(). Pulling down re-applies ManagerUtil.setManagerInfo and calls refresh on the
 * same manager.
 */
package com.VELVEVIA.zalvaria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.adapter.SignRecoderAdapter;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.SignBean;
import com.VELVEVIA.zalvaria.manager.SignRecoderManager;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.view.PullRefreshListView;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 签到记录页面
 */
public class SignRecoderActivity extends BaseSwipeActivity {
	PullRefreshListView	mPrlv;
	SignRecoderAdapter	mAdapter;
	List<SignBean> mList;
	SignRecoderManager mRecoderManager;
	TextView title_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_sign_recoder);
	}

	@Override
	public void setView() {
		mPrlv = (PullRefreshListView) findViewById(R.id.prlv_signRecoder);
		title_tv = (TextView) findViewById(R.id.tv_title_name);
	}

	@Override
	public void initView() {
		title_tv.setText("签到记录");
	}

	@Override
	public void setListener() {
		mPrlv.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 刷新数据
				ManagerUtil.setManagerInfo(SignRecoderActivity.this,mRecoderManager);
				mRecoderManager.refresh();
			}
		});
		
		findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void init() {
		// The same mList instance is shared by the adapter and the manager, so records the manager
		// puts into it appear through the adapter.
		mList = new ArrayList<>();
		mAdapter = new SignRecoderAdapter(this,mList);
		mRecoderManager = new SignRecoderManager(this);
		mRecoderManager.setList(mList);
		mRecoderManager.setAdapter(mAdapter);
		mRecoderManager.setListView(mPrlv);
		ManagerUtil.setManagerInfo(this, mRecoderManager);
		mPrlv.setAdapter(mAdapter);
		// Started only after the manager is wired to the list, adapter and view and the adapter is
		// attached.
		mRecoderManager.start();
	}
	
}
