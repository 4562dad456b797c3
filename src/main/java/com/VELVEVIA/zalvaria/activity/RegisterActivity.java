/*
 * Runs the sign-up screen: the user enters a phone number, requests an SMS verification code, then
 * submits the phone, code and password. Tapping the code link checks that the phone is an 11-digit
 * integer, then starts GetVerifyManager with flag "1". Tapping confirm checks that the password is
 * 6 to 12 characters and starts RegisterManager with its MD5 hash. Both managers report to
 * mHandler. When mHandler gets what 1, it keeps the returned code and asks mHandlerTime to run a
 * one-second countdown on the code link; when it gets what 3, it caches the phone and hashed
 * password under the login keys.
 */
package com.VELVEVIA.zalvaria.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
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
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.manager.GetVerifyManager;
import com.VELVEVIA.zalvaria.manager.RegisterManager;
import com.VELVEVIA.zalvaria.tool.MD5;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.security.NoSuchAlgorithmException;

/**
 * @Description 注册页面
 */
public class RegisterActivity extends BaseSwipeActivity implements
		View.OnClickListener {
	ImageView back_iv;
	TextView title_tv;
	TextView getVerify_tv;
	EditText enterPhone_edt;
	EditText enterVerify_edt;
	EditText enterPwd_edt;
	Button confirm_btn;

	RegisterManager mRegisterManager = null;// 注册管理器
	GetVerifyManager mGetVerifyManager = null;// 获取短信验证码管理器
	String mPhone;// 手机号
	String mCode;// 验证码
	private final int HANDLE_MSG_GET_CODE_SUCEESS = 10;// 获取验证码成功
	private final int HANDLE_MSG_TRY_CODE_SUCEESS = 11;// 重新获取验证码成功
	private final int HANDLE_MSG_FAILS = 12;// 失败
	private final int HANDLE_MSG_START_TIMER = 100;// 开始计时
	private final int HANDLE_MSG_START_GET_CODE = 200;// 开始获取验证码
	/**
	 * Starts at 60 and is decremented on each tick; it is reset to 60 only once the countdown
	 * passes below zero.
	 */
	private int timeOfGetCode = 60;// 重新获取验证码的倒计时（秒）
	private boolean mIsGetCodeOver = false;
	private ProgressDialog mPd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_register);
	}

	@Override
	public void setView() {
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		getVerify_tv = (TextView) findViewById(R.id.tv_register_getVerify);
		enterPhone_edt = (EditText) findViewById(R.id.edt_register_enterPhone);
		enterVerify_edt = (EditText) findViewById(R.id.edt_register_enterVerify);
		enterPwd_edt = (EditText) findViewById(R.id.edt_register_enterPwd);
		confirm_btn = (Button) findViewById(R.id.btn_register_confirm);
	}

	@Override
	public void initView() {
		title_tv.setText("注册");
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
		getVerify_tv.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void init() {
		mRegisterManager = new RegisterManager(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.tv_register_getVerify:
			mPhone = enterPhone_edt.getText().toString();
			if (TextUtils.isEmpty(mPhone)) {
				ToastUtils.showToast("请输入注册手机号码");
				return;
			}
			// Accepts only digits, with an optional decimal part, so "138.5" matches here and is
			// rejected by the dot check below, while "13800138000" passes both checks.
			if (mPhone.matches("\\d+(\\.\\d+)?")) {
				if (mPhone.indexOf(".") > 0) {
					System.out.println("浮点类型");
					ToastUtils.showToast("您输入的电话号码不符合规格，请重新输入");
					return;
				}
				if (mPhone.length() != 11) {
					ToastUtils.showToast("您输入的电话号码不符合规格，请重新输入");
					return;
				}
				System.out.println("整形类型");
			} else {
				System.out.println("不是数值类型");
				ToastUtils.showToast("您输入的电话号码不符合规格，请重新输入");
				return;
			}

			// The manager is created lazily once and reused for later taps, with the handler set
			// again before each start.
			if (mGetVerifyManager == null) {
				mGetVerifyManager = new GetVerifyManager(this);
			}
			mGetVerifyManager.setHandler(mHandler);
			mGetVerifyManager.put("phone", enterPhone_edt.getText().toString());
			mGetVerifyManager.put("flag", "1");
			mGetVerifyManager.start();
			break;
		case R.id.btn_register_confirm:
			saveData();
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

	/**
	 * The password must be non-empty and 6 to 12 characters long, so "12345" is refused and
	 * "123456" passes; the phone and code fields are sent as typed, without checks here.
	 */
	private void saveData() {
		if (TextUtils.isEmpty(enterPwd_edt.getText().toString())) {
			ToastUtils.showToast("请输入密码");
			return;
		} else {
			L.i("密码长度=" + enterPwd_edt.getText().toString().length());
			if (enterPwd_edt.getText().toString().length() >= 6
					&& enterPwd_edt.getText().toString().length() <= 12) {
			} else {
				ToastUtils.showToast("密码只能是6-12位的字符");
				return;
			}
		}
		mRegisterManager.setHandler(mHandler);
		mRegisterManager.put("phone", enterPhone_edt.getText().toString());
		mRegisterManager.put("verify_code", enterVerify_edt.getText()
				.toString());
		// If hashing throws, the exception is only printed and start() still runs.
		try {
			mRegisterManager
					.put("pwd", MD5.getMD5(enterPwd_edt.getText().toString()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		mRegisterManager.start();
	}

	/**
	 * Receives results from both managers on the main thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Reads the code from the verification manager, then hands control to
				// mHandlerTime, whose HANDLE_MSG_START_GET_CODE case disables the link and starts
				// the countdown.
				mCode = mGetVerifyManager.getListStr();
				mHandlerTime.sendEmptyMessage(HANDLE_MSG_START_GET_CODE);
				L.i("mCode=" + mCode);
				break;
			case 3:
				// Stores the same phone and MD5 hash that saveData sent, under "loginaccount" and
				// "loginpwd", read again from the edit fields at the time this message arrives.
				ACache.get(RegisterActivity.this).put("loginaccount",
						enterPhone_edt.getText().toString());
				try {
					ACache.get(RegisterActivity.this).put("loginpwd",
							MD5.getMD5(enterPwd_edt.getText().toString()));
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	Handler mHandlerTime = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_MSG_FAILS:
				if (mPd != null && mPd.isShowing()) {
					mPd.dismiss();
				}
				ToastUtils.showToast("获取验证码失败");
				break;
			case HANDLE_MSG_GET_CODE_SUCEESS:
				mIsGetCodeOver = true;
				L.i("dcg get code success", "dcg->");
				break;
			case HANDLE_MSG_TRY_CODE_SUCEESS:
				L.i("dcg try code success", "dcg->");
				if (mPd != null && mPd.isShowing()) {
					mPd.dismiss();
				}
				break;
			case HANDLE_MSG_START_TIMER:
				// Each tick shows the current value and posts itself one second later, so the
				// count runs 60 down to 0 (61 ticks); when it reaches -1, the else branch restores
				// the link.
				if (timeOfGetCode >= 0) {
					getVerify_tv.setTextColor(Color.GRAY);
					getVerify_tv.setText("(" + timeOfGetCode + "秒后可从新获取"
							+ ")");
					getVerify_tv
							.setBackgroundResource(R.drawable.pic_verification_code_two);
					getVerify_tv.setTextSize(15);
					timeOfGetCode--;
					mHandlerTime.sendEmptyMessageDelayed(HANDLE_MSG_START_TIMER,
							1000);
				} else {
					// 倒计时结束，恢复最初始状态
					getVerify_tv.setText("");
					getVerify_tv
							.setBackgroundResource(R.drawable.pic_verification_code_three);
					// Re-enables the link that getCodeFromServer disabled, so another code request
					// becomes possible.
					getVerify_tv.setClickable(true);
					timeOfGetCode = 60;
				}
				break;
			case HANDLE_MSG_START_GET_CODE:
				getCodeFromServer();
				break;
			}
		}
	};

	protected void getCodeFromServer() {
		// Disables the link first so that taps during the countdown cannot start another request.
		getVerify_tv.setClickable(false);
		mIsGetCodeOver = false;
		mHandlerTime.sendEmptyMessage(HANDLE_MSG_START_TIMER);
	}

}
