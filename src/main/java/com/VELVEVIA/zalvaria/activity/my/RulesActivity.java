/*
 * Shows the sign-in rules screen from the activity_rules layout. setView finds the title and back
 * views, initView sets the title text, and tapping the back image finishes the activity.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.mimixiaoyuan.R;

public class RulesActivity extends BaseSwipeActivity{
	TextView title_tv;
	ImageView back_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_rules);
	}

	@Override
	public void setView() {
		title_tv= (TextView)findViewById(R.id.tv_title_name);
		back_iv = (ImageView)findViewById(R.id.iv_title_back);
	}

	@Override
	public void initView() {
		title_tv.setText("签到规则");
	}

	@Override
	public void init() {
		
	}

	@Override
	public void setListener() {
		// The back image is the only control wired here, and it just closes the screen.
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


}
