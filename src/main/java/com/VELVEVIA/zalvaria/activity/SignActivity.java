/*
 * Runs the daily sign-in screen. init fills in name, account and avatar from
 * MyApplication.userInfo when it is present, then starts two requests: one for the sign-in record
 * and one for whether the user has already signed in. All managers report to mHandler. isSign
 * holds the sign-in state, and when it is "-1", taps on the sign-in button are refused. A
 * successful sign-in sets that state and runs the record request again so the continuous-day count
 * refreshes.
 */
package com.VELVEVIA.zalvaria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.my.RulesActivity;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.IsSignInManager;
import com.VELVEVIA.zalvaria.manager.SignInManager;
import com.VELVEVIA.zalvaria.manager.SignRecoderManager;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;

/**
 * @Description 签到界面
 */
public class SignActivity extends BaseSwipeActivity implements View.OnClickListener {
	TextView title_tv;
	TextView tv_title_more;
	TextView userName_tv;
	TextView userAccount_tv;
	ImageView back_iv;
	TextView signDays_tv;
	TextView signNow_tv;
	TextView signRecoder_tv;
	TextView signDays2_tv;
	TextView mf_tv;
	TextView signRecoder2_tv;
	ImageView userHeader_iv;

	Context mContext;
	SignRecoderManager mSignRecoderManager;
	SignInManager mSignInManager;//点击立即签到
	IsSignInManager mIsSignInManager;
	/**
	 * Starts as an empty string, so the equals check in onClick works before the status response
	 * arrives.
	 */
	String isSign = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_sign_in);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		userName_tv = (TextView) findViewById(R.id.tv_sign_userName);
		userAccount_tv = (TextView) findViewById(R.id.tv_sign_userAccount);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		signDays_tv = (TextView) findViewById(R.id.tv_sign_signDays);
		signNow_tv = (TextView) findViewById(R.id.tv_sign_signNow);
		signRecoder_tv = (TextView) findViewById(R.id.tv_sign_signRecoder);
		signDays2_tv = (TextView) findViewById(R.id.tv_sign_signDays2);
		mf_tv = (TextView) findViewById(R.id.tv_sign_mf);
		signRecoder2_tv = (TextView) findViewById(R.id.tv_sign_signRecoder2);
		userHeader_iv = (ImageView) findViewById(R.id.iv_sign_userHeader);
		tv_title_more = (TextView) findViewById(R.id.tv_title_more);
	}

	@Override
	public void initView() {
		title_tv.setText(R.string.mine_sign_in);
		tv_title_more.setVisibility(View.VISIBLE);
		tv_title_more.setText("签到规则");
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
		signNow_tv.setOnClickListener(this);
		signRecoder_tv.setOnClickListener(this);
		signRecoder2_tv.setOnClickListener(this);
		tv_title_more.setOnClickListener(this);//签到规则
	}

	@Override
	public void init() {
		mContext = this;
		// When userInfo is null, the user fields keep their layout defaults, and both requests are
		// still started.
		if (MyApplication.userInfo != null) {//有用户信息
			UserInfo mUserInfo = MyApplication.userInfo;
			userName_tv.setText(mUserInfo.getTrue_name());
			userAccount_tv.setText("账号：" + mUserInfo.getLogin_name());
			ImageUtils.loadNetworkImage(mUserInfo.getHead_pic(), userHeader_iv);
		}
		mSignRecoderManager = new SignRecoderManager(mContext);//获取签到的记录
		mSignRecoderManager.put("", "");
		// The handler is set before start() so that the response reaches mHandler.
		mSignRecoderManager.setHandler(mHandler);
		mSignRecoderManager.start();
		mIsSignInManager = new IsSignInManager(mContext);//是否签到
		mIsSignInManager.put("", "");
		mIsSignInManager.setHandler(mHandler);
		mIsSignInManager.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.tv_sign_signNow:
			// Only the "-1" state blocks the tap; an empty or other value lets a new SignInManager
			// be created and started on each tap.
			if (isSign.equals("-1")) {//已经签到过
				ToastUtils.showToast("您已经签到过了");
				return;
			}
			mSignInManager = new SignInManager(mContext);
			mSignInManager.put("", "");
			mSignInManager.setHandler(mHandler);
			mSignInManager.start();
			break;
		case R.id.tv_sign_signRecoder:
		case R.id.tv_sign_signRecoder2:
			startActivity(new Intent(SignActivity.this,
					SignRecoderActivity.class));
			break;
		case R.id.tv_title_more:
			Intent intent = new Intent(this, RulesActivity.class);
			startActivity(intent);
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				signDays_tv.setVisibility(View.VISIBLE);
				// Shows the continuous-day count taken from the record manager after its request
				// completes.
				signDays_tv.setText(mSignRecoderManager.getContinuous());
				
				break;
			//点击签到成功
			case 3:
				// Marks the user as signed in locally, then restarts the record manager with the
				// same empty parameter so the day count is refreshed.
				isSign = "-1";
				mSignRecoderManager.put("", "");
				mSignRecoderManager.start();
				break;
			//是否签到
			case 1:
				// Normalises a null result to "" so that later equals calls on isSign cannot
				// throw.
				isSign = mIsSignInManager.getData();
				if (isSign == null) {
					isSign = "";
				}
				break;
			}
		}
	};

}
