/*
 * Shows the about screen: a fixed title, the app version from LaunchActivity.getVersionName, and a
 * back icon that closes the screen.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.activity.LaunchActivity;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.mimixiaoyuan.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseSwipeActivity {
	TextView title_tv;
	TextView version_tv;
	ImageView back_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_about);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		version_tv = (TextView) findViewById(R.id.tv_about_version);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
	}

	@Override
	public void initView() {
		title_tv.setText("关于我们");
		// The version name returned for this context is appended after the fixed "版本： V " prefix.
		version_tv.setText("版本： V " + LaunchActivity.getVersionName(this));
	}

	@Override
	public void init() {

	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
