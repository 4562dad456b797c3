/*
 * The settings screen shows the app version, opens ChangePwdActivity for a password change, and
 * logs the user out. A logout first posts to HttpUrlUtils.LOGOUT. Only when that call succeeds
 * does clearClientSession drop the local session and return a "logout" result to the caller.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.fragment.MineFragment;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SettingActivity extends BaseSwipeActivity implements View.OnClickListener {
	TextView title_tv;
	TextView version_tv;
	Button btn_logout;
	ImageView back_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_setting);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		version_tv = (TextView) findViewById(R.id.tv_about_version);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		btn_logout = (Button) findViewById(R.id.btn_logout);
	}

	@Override
	public void initView() {
		title_tv.setText("设置");
		try {
			// versionName comes from this app's own package info. If the lookup throws
			// NameNotFoundException, the version text is simply left as it was.
			version_tv.setText("版本： V " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init() {

	}

	@Override
	public void setListener() {
		findViewById(R.id.rl_mine_pwdSetting).setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_mine_pwdSetting:
			Intent intent = new Intent(SettingActivity.this, ChangePwdActivity.class);
			startActivity(intent);
			break;
		// Logout falls through to default, which only breaks, so no other action follows.
		case R.id.btn_logout:
			logout();
		default:
			break;
		}
	}

	private void logout() {
		// 退出登录接口
		AjaxParams params = new AjaxParams();
		// ManagerUtil.fillParam fills the request parameters before the post.
		ManagerUtil.fillParam(this, params);
		FinalHttp fh = new FinalHttp();
		// The post is asynchronous. On failure only a toast is shown, and the cached user and
		// login state stay unchanged.
		fh.post(HttpUrlUtils.LOGOUT, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				clearClientSession();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.showToast("退出登录失败");
			}
		});
	}

	/**
	 * Clears the session in the cache (the "user" key), in the static user fields, in the home
	 * activity and in the isLogin flag. It then sets the RESULT_OK result and closes the screen.
	 */
	public void clearClientSession() {
		Intent intent = new Intent(SettingActivity.this, MineFragment.class);
		intent.putExtra("logout", 1);
		// The caller checks the "logout" extra of 1 to react to the sign-out.
		setResult(RESULT_OK, intent);
		ACache.get(this).remove("user");
		MyApplication.userInfo = null;
		Contants.user = null;
		MyApplication.getInstance().getHomeActivity().clearSessionInfo();
		MyApplication.isLogin = false;
		finish();
		ToastUtils.showToast("已退出登录");
	}

}
