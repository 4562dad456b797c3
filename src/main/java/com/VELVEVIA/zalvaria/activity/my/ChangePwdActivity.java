/*
 * Password change screen: it checks the old, new and confirm fields, MD5-hashes both passwords and
 * posts them through ChangePwdManager. The manager receives mHandler in init. When message 1
 * arrives, the new password's hash is stored in the cached user, a success toast is shown and the
 * activity closes. The new-password field is read again at that moment, so it must still hold the
 * submitted text.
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
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.ChangePwdManager;
import com.VELVEVIA.zalvaria.tool.MD5;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;

import java.security.NoSuchAlgorithmException;

public class ChangePwdActivity extends BaseSwipeActivity implements
		View.OnClickListener {

	TextView title_tv;
	ImageView back_iv;
	Button confirm_btn;
	EditText oldPwd_edt;
	EditText newPwd_edt;
	EditText confirmPwd_edt;
	ChangePwdManager mChangePwdManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_pwd_setting);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		oldPwd_edt = (EditText) findViewById(R.id.edt_pwdSetting_oldPwd);
		newPwd_edt = (EditText) findViewById(R.id.edt_pwdSetting_newPwd);
		confirmPwd_edt = (EditText) findViewById(R.id.edt_pwdSetting_confirmPwd);
		confirm_btn = (Button) findViewById(R.id.btn_pwdSetting_confirm);
	}

	@Override
	public void initView() {
		title_tv.setText(R.string.mine_pwdSetting);
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void init() {
		mChangePwdManager = new ChangePwdManager(this);
		// Hands mHandler to the manager; message 1 on it is treated as a successful change.
		mChangePwdManager.setHandler(mHandler);

	}

	/**
	 * Created as a field with no Looper argument, so it binds to the thread that builds the
	 * activity, the main thread, and handleMessage runs there, where views may be read.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UserInfo user = Contants.user;
				if (user != null) {
					try {
						// Both Contants.user and the ACache "user" entry get the MD5 of the new
						// text, so the stored password has the same hashed form as the one that
						// was sent.
						user.setPassword(MD5.getMD5(newPwd_edt.getText().toString()));
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					ACache.get(ChangePwdActivity.this).put("user", user);
					Contants.user = user;
				}
				ToastUtils.showToast("密码修改成功");
				ChangePwdActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.btn_pwdSetting_confirm:
			// Checks run in order and stop at the first failure. Emptiness is tested on trimmed
			// text, but the 6–12 length and match checks use the raw text: "  abcd" is not empty
			// and has length 6, so it passes, while "abc" fails with length 3.
			if (TextUtils.isEmpty(oldPwd_edt.getText().toString().trim())) {
				ToastUtils.showToast("旧密码不能为空");
			} else if (TextUtils.isEmpty(newPwd_edt.getText().toString()
					.trim())) {
				ToastUtils.showToast("新密码不能为空");
			} else if (TextUtils.isEmpty(confirmPwd_edt.getText().toString()
					.trim())) {
				ToastUtils.showToast("确认密码不能为空");
			} else if (newPwd_edt.getText().toString().length() < 6
					|| newPwd_edt.getText().toString().length() > 12) {
				ToastUtils.showToast("密码只能是6-12位的字符");
			} else if (!confirmPwd_edt.getText().toString()
					.equals(newPwd_edt.getText().toString())) {
				ToastUtils.showToast("两次密码输入不一致，请重新输入！");
			} else {
				try {
					// Only MD5 hashes of the two passwords are put into the request.
					mChangePwdManager.put("new_pass",
							MD5.getMD5(newPwd_edt.getText().toString()));
					mChangePwdManager.put("old_pass",
							MD5.getMD5(oldPwd_edt.getText().toString()));
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				ManagerUtil.setManagerInfo(this, mChangePwdManager);
				mChangePwdManager.start();
			}

			break;
		default:
			break;
		}
	}
}
