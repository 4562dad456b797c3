/*
 * First step of password recovery: the user enters a phone number and a verification code, can
 * request a code through GetVerifyManager, and on "next" both values go to FindPwdActivity. A code
 * request hands mHandler to the manager; a what == 1 reply there is forwarded to mHandlerTime as
 * HANDLE_MSG_START_GET_CODE. That message calls getCodeFromServer, which disables the request
 * button and starts a countdown driven by delayed messages on mHandlerTime. The countdown shares
 * timeOfGetCode with the handler, and onDestroy clears pending messages so the chain stops with
 * the screen.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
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

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.manager.GetVerifyManager;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

/**
 * 忘记密码
 * 
 */
public class FindPwdOneActivity extends BaseSwipeActivity implements View.OnClickListener {

	ImageView back_iv;
	Button btn_next;
	EditText enterPhone_edt,enterVerify_edt;
	TextView title_tv,tv_register_getVerify;
	String mPhone, mCode;
	// 验证码
	GetVerifyManager mGetVerifyManager = null;
	private final int HANDLE_MSG_GET_CODE_SUCEESS = 0x0a;
	// try code success msg
	private final int HANDLE_MSG_TRY_CODE_SUCEESS = 0x0b;
	// get code fail msg
	private final int HANDLE_MSG_FAILS = 0x0c;
	// time msg
	private final int HANDLE_MSG_START_TIMER = 0x64;
	// get code msg
	private final int HANDLE_MSG_START_GET_CODE = 0xc8;
	// dialog
	private ProgressDialog mPd;
	/**
	 * Seconds left on the countdown. Ticks show 60 down to 0, so the button stays disabled for
	 * about 61 seconds, and the counter is reset to 60 when the countdown ends.
	 */
	private int timeOfGetCode = 60;

	private boolean mIsGetCodeOver = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_forget_pwd_one);
		
	}

	@Override
	public void setView() {
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		tv_register_getVerify=(TextView) findViewById(R.id.tv_register_getVerify);
		enterPhone_edt=(EditText) findViewById(R.id.edt_register_enterPhone);
		enterVerify_edt=(EditText) findViewById(R.id.edt_register_enterVerify);
		btn_next=(Button) findViewById(R.id.btn_next);
		title_tv = (TextView) findViewById(R.id.tv_title_name);
	}

	@Override
	public void initView() {
		title_tv.setText("忘记密码");
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_register_getVerify.setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();break;
		case R.id.btn_next:// 下一步
			// Checks run in order: empty phone, then length other than 11, then empty code. This
			// path checks only the length, not that the phone is all digits.
			if (enterPhone_edt.getText().toString().equals("")) {
				ToastUtils.showToast("请输入手机号码");
				return;
			}
			L.i("验证码=" + enterPhone_edt.getText().toString().length() +"  "+ enterPhone_edt.getText().toString());
			if(enterPhone_edt.getText().toString().length() != 11){
				ToastUtils.showToast("手机号码格式不正确");
				return;
			}else if (enterVerify_edt.getText().toString().equals("")) {
				ToastUtils.showToast("请输入验证码");
				return;
			}else{
				Intent intent=new Intent(this,FindPwdActivity.class);
				intent.putExtra("phone", enterPhone_edt.getText().toString());
				intent.putExtra("code", enterVerify_edt.getText().toString());
				startActivity(intent);
				// This activity is registered with AppManager after the next screen starts and is
				// not finished here.
				AppManager.getInstance().addActivity(this);
			}
			break;
		case R.id.tv_register_getVerify:// 获取验证码
			// The code request validates the same field again, separately from the "next" button.
			mPhone = enterPhone_edt.getText().toString();
			if (TextUtils.isEmpty(mPhone)) {
				ToastUtils.showToast("请输入手机号码");
				return;
			}
			// The pattern accepts a run of digits, optionally followed by one separator character
			// and more digits. A '.' is then rejected as a decimal, and the rest must be exactly
			// 11 characters, so "13800001111" passes and "138.5" fails.
			boolean isNumeric = mPhone.matches("\\d+(.\\d+)?");// 判断是否为数值类型
			if (isNumeric) {
				if (mPhone.indexOf(".") > 0) {
					System.out.println("浮点类型");
					ToastUtils.showToast("您输入的电话号码不符合规格，请重新输入");
					return;  
				} else {
					if (mPhone.length() != 11) {
						ToastUtils.showToast("您输入的电话号码不符合规格，请重新输入");
						return;
					}
				}
				System.out.println("整形类型");
				if (mGetVerifyManager == null) {
					mGetVerifyManager = new GetVerifyManager(this);
				}
				// The handler must be set before start() so the manager's reply reaches mHandler.
				mGetVerifyManager.setHandler(mHandler);
				mGetVerifyManager.put("phone",
						enterPhone_edt.getText().toString());
				mGetVerifyManager.put("flag", "2");
				mGetVerifyManager.start();
				
			} else {
				System.out.println("不是数值类型");
				ToastUtils.showToast("您输入的电话号码不符合规格，请重新输入");
				return;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * handler
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A what == 1 reply counts as a successful request and starts the countdown through
			// mHandlerTime rather than doing UI work here.
			case 1:// 获取验证码成功
	            // 获取验证码       
	            mHandlerTime.sendEmptyMessage(HANDLE_MSG_START_GET_CODE);
				break;
			}
		}
	};

	/**
	 * Disables the button before the first tick so it can't be pressed twice. Clickability comes
	 * back only in the timer's expiry branch.
	 */
	protected void getCodeFromServer() {
		tv_register_getVerify.setClickable(false);
		mIsGetCodeOver = false;
		mHandlerTime.sendEmptyMessage(HANDLE_MSG_START_TIMER);
	}
	//计时器
    private Handler mHandlerTime = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_MSG_FAILS:
				// 获取验证码失败
				if (mPd != null && mPd.isShowing()) {
					mPd.dismiss();
				}
				ToastUtils.showToast("获取验证码失败");
				break;
			case HANDLE_MSG_GET_CODE_SUCEESS:
				// 获取验证码成功
				mIsGetCodeOver = true;
				L.i("dcg get code success", "dcg->");
				break;
			case HANDLE_MSG_START_TIMER:
				// Each tick shows the current value and then decrements it. At 0 the text shows 0
				// and the counter becomes -1, so the next tick takes the else branch.
				if (timeOfGetCode >= 0) {
					tv_register_getVerify.setTextColor(Color.GRAY);
					tv_register_getVerify.setText("(" +timeOfGetCode+ "秒后可从新获取)");
					tv_register_getVerify.setBackgroundResource(R.drawable.pic_verification_code_two);
					tv_register_getVerify.setTextSize(15);
					timeOfGetCode--;
					// The tick re-posts itself one second later, and that self-scheduling is the
					// whole timer.
					mHandlerTime.sendEmptyMessageDelayed(HANDLE_MSG_START_TIMER, 1000);
				} else {
					tv_register_getVerify.setText("");
					tv_register_getVerify.setBackgroundResource(R.drawable.pic_verification_code_three);
					tv_register_getVerify.setClickable(true);

					// The counter is reset so the next request counts from 60 again.
					timeOfGetCode = 60;
				}
				break;
			case HANDLE_MSG_TRY_CODE_SUCEESS:
				L.i("dcg try code success", "dcg->");
				if (mPd != null && mPd.isShowing()) {
					mPd.dismiss();
				}
				break;
			case HANDLE_MSG_START_GET_CODE:
				getCodeFromServer();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping every pending message on mHandlerTime breaks the one-second chain so no tick
		// touches views after destroy.
		mHandlerTime.removeCallbacksAndMessages(null);
		if (mGetVerifyManager != null) {
			mGetVerifyManager.cancelToast();
		}
	}
}
