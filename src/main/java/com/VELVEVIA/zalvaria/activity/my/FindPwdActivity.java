/*
 * Last step of a password reset. It takes the phone and verification code passed in the intent,
 * checks the two typed passwords, and sends phone, code and the MD5 hash of the new password
 * through FindPwdManager. When the manager reports success on mHandler, any in-memory user gets
 * the new hash as its password and is re-cached. The activity AppManager names as the end one is
 * then finished, and this activity closes.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.FindPwdManager;
import com.VELVEVIA.zalvaria.manager.GetVerifyManager;
import com.VELVEVIA.zalvaria.tool.MD5;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.security.NoSuchAlgorithmException;

public class FindPwdActivity extends BaseSwipeActivity implements View.OnClickListener {
	ImageView back_iv;
	TextView title_tv;
	EditText edt_new_pwd,edt_copy_new_pwd;
	
	Button btn_complete;
	
	/**
	 * Read from the "phone" and "code" intent extras in initView and sent unchanged as phone and
	 * verify_code.
	 */
	String mPhone ,mCode;

	GetVerifyManager mGetVerifyManager = null;

	FindPwdManager mFindPwdManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_forget_pwd);
	}

	@Override
	public void setView() {
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
		edt_copy_new_pwd = (EditText) findViewById(R.id.edt_copy_new_pwd);
		btn_complete = (Button) findViewById(R.id.btn_complete);		
	}

	@Override
	public void initView() {
		title_tv.setText("重置密码");
		mCode = getIntent().getStringExtra("code");
		mPhone =getIntent().getStringExtra("phone");
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	public void init() {
		// Results of the reset request arrive only as messages to mHandler.
		mFindPwdManager = new FindPwdManager(FindPwdActivity.this);
		mFindPwdManager.setHandler(mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			
			break;
		case R.id.btn_complete: //点击完成 保存密码
			
			saveNewPassword();
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGetVerifyManager != null) {
			mGetVerifyManager.cancelToast();
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// On what 1, the in-memory user, if any, has its password set to the MD5 of the
				// text still in the field. It is then stored under "user", so the saved login
				// matches the new password.
				UserInfo mUserInfo =  Contants.user ;


						//重新设置登录密码
						if (mUserInfo != null) {
							try {
								mUserInfo.setPassword(MD5.getMD5(edt_new_pwd.getText().toString()));
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}
							ACache.get(FindPwdActivity.this).put("user", mUserInfo);//重新存入使用新密码登录的用户信息
							Contants.user = mUserInfo;
						}
						
						// Finishes the activity AppManager returns as the end one before finishing
						// this one.
						AppManager.getInstance().finishEndActivity();
						
						FindPwdActivity.this.finish();
					
				
						
			default:
				break;
			}
		};
	};

	private void saveNewPassword() {
		// Checks run in order and stop at the first failure: the new password is present, its
		// length is 6 to 12 characters (5 or 13 is rejected), the confirmation is present, and the
		// confirmation matches.
		if (TextUtils.isEmpty(edt_new_pwd.getText().toString())) {
			ToastUtils.showToast("请输入密码");
			return;
		} else {
			L.i("密码长度="+edt_new_pwd.getText().toString().length());
			if (edt_new_pwd.getText().toString().length()<6||edt_new_pwd.getText().toString().length()>12) {
				ToastUtils.showToast("密码只能是6-12位的字符");
				return;
			}
		}
		
		if (TextUtils.isEmpty(edt_copy_new_pwd.getText().toString())) {
			ToastUtils.showToast("请重复输入密码");
			return;
		} else {
			if (!edt_new_pwd.getText().toString().equals(edt_copy_new_pwd.getText().toString())) {
				ToastUtils.showToast("两次密码输入不一致，请重新输入！");
				return;
			}
		}
		
		//修改密码
		mFindPwdManager.put("phone", mPhone );
		mFindPwdManager.put("verify_code", mCode);
		
		try {
			// Only the MD5 hash is sent. If MD5 is unavailable, the exception is logged, start is
			// never called, and no request goes out.
			mFindPwdManager.put("pwd", MD5.getMD5(edt_new_pwd.getText().toString()));
			mFindPwdManager.start();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
}
