/*
 * Shows the logged-in user's profile on the "mine" tab and opens the account screens. setData()
 * fills the views from the static Contants.user, and onResume and the login result (request 201)
 * call it only when a user exists. With no user, onResume opens LoginActivity once while isOne is
 * true. IndexFragment_new sets isOne back to true in its own onResume, so the prompt comes again
 * after a visit to the home tab. Logout clears the cached and static user and switches
 * HomeActivity to its home page.
 */
package com.VELVEVIA.zalvaria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.HomeActivity;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.activity.my.AboutActivity;
import com.VELVEVIA.zalvaria.activity.my.AddressActivity;
import com.VELVEVIA.zalvaria.activity.my.AdviceActivity;
import com.VELVEVIA.zalvaria.activity.my.ChangePwdActivity;
import com.VELVEVIA.zalvaria.activity.my.EditMyMessage;
import com.VELVEVIA.zalvaria.activity.my.MinePublishActivity;
import com.VELVEVIA.zalvaria.base.BaseFragment;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.zalvaria.view.CircleImageView;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

/**
 * “我的”页面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener  {

	/** 用户头像 */
	CircleImageView userHead_iv;
	/** 用户名称 */
	TextView userName_tv;
	/** 用户账号，蜜豆 */
	TextView userAccount_tv, midou_tv;
	Button btnLoginout;
	/**
	 * Filled by setData and passed to EditMyMessage as the "userName" and "loginName" extras.
	 */
	private String userName,loginName;
	
	/**
	 * Static flag shared with IndexFragment_new that limits the login prompt to once per visit to
	 * the home tab.
	 */
	public static boolean isOne = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.fragment_home_mine);
	}

	@Override
	public void initView() {
		userHead_iv = (CircleImageView) mView.findViewById(R.id.iv_mine_userHeader);
		userName_tv = (TextView) mView.findViewById(R.id.tv_mine_userName);
		userAccount_tv = (TextView) mView.findViewById(R.id.tv_mine_userAccount);

		midou_tv = (TextView) mView.findViewById(R.id.tv_mine_midou);
		
		btnLoginout = (Button) mView.findViewById(R.id.btnLoginout);
	}

	@Override
	public void setListener() {
		mView.findViewById(R.id.rl_mine_managereAddress).setOnClickListener(this);
		mView.findViewById(R.id.rl_mine_minePublish).setOnClickListener(this);
		mView.findViewById(R.id.rl_mine_advices).setOnClickListener(this);
		mView.findViewById(R.id.rl_mine_about).setOnClickListener(this);
		mView.findViewById(R.id.rl_mine_minePwd).setOnClickListener(this);
		mView.findViewById(R.id.iv_mine_userHeader).setOnClickListener(this);
		mView.findViewById(R.id.btnLoginout).setOnClickListener(this);
	}

	@Override
	public void init() {}

	/**
	 * Requires Contants.user to be non-null, because the log line dereferences it first. The
	 * account line shows the true name when it is non-empty, else the login name: an empty true
	 * name with login "abc" shows "abc".
	 */
	public void setData() {
		L.i("Contants.user="+Contants.user.getLogin_name()+" "+Contants.user.getTrue_name());
		UserInfo userInfo =Contants.user;
				userName = userInfo.getTrue_name();
				loginName = userInfo.getLogin_name();
				userName_tv.setText(userName);
				userAccount_tv.setText(TextUtils.isEmpty(userName)?loginName:userName);
				midou_tv.setText("蜜豆："+userInfo.getPoint());
				ImageUtils.loadNetworkImageHead(userInfo.getHead_pic(), userHead_iv);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_mine_userHeader:
			Intent intent = new Intent(getActivity(),EditMyMessage.class);
			Bundle bundle = new Bundle();
			bundle.putString("userName", userName);
			bundle.putString("loginName", loginName);
			intent.putExtras(bundle );
			startActivity(intent);
			break;
		case R.id.rl_mine_minePublish:
			Intent intent2 = new Intent(getActivity(),MinePublishActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_mine_managereAddress:
			Intent intent3 = new Intent(getActivity(),AddressActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_mine_minePwd:
			Intent intent4 = new Intent(getActivity(),ChangePwdActivity.class);
			// Request 101 is matched in onActivityResult.
			startActivityForResult(intent4, 101);
			break;
		case R.id.rl_mine_advices:
			Intent intent5 = new Intent(getActivity(),AdviceActivity.class);
			startActivity(intent5);
			break;
		case R.id.rl_mine_about:
			Intent intent6 = new Intent(getActivity(),AboutActivity.class);
			startActivity(intent6);
			break;
		case R.id.btnLoginout:
			// Removing the cached "user" and both static references means later onResume calls
			// find no user. The cast requires the host activity to be HomeActivity.
			ACache.get(getActivity()).remove("user");
			MyApplication.userInfo=null;
			Contants.user=null;
			((HomeActivity) getActivity()).setCurHome();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the "logout" extra, default 0, only for a RESULT_OK reply that carries data.
		if(requestCode == 101 && resultCode == Activity.RESULT_OK && data != null){
			int isLogoSuccess = data.getIntExtra("logout", 0);
			
		}
		// 201 is the login request from onResume, and the views are refreshed only if the login
		// left a user set.
		if(requestCode == 201){
			if(Contants.user != null){
				setData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(Contants.user != null){
			setData();
		}else {
			// isOne is cleared after the launch, so coming back from a cancelled login does not
			// open LoginActivity again.
			if (isOne) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(i, 201);
				isOne = false;
			}
		}
	}

	
}
