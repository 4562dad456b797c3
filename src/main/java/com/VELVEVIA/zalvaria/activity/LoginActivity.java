/*
 * Runs the login screen: the account and password fields are prefilled from the ACache keys
 * "loginaccount" and "loginpwd", and pressing confirm hands "login_name" and the password to a
 * LoginManager. The manager reports back through mHandler. On message 1 the handler copies the
 * PHPSESSID cookie into MyApplication.headers, caches the user and the remembered credentials,
 * picks a school or opens school selection, then finishes. setView must run before setListener and
 * before any click, since both touch the views it looks up. init must run before a login starts,
 * because it creates mLoginManager and wires it to mHandler.
 */
package com.VELVEVIA.zalvaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.activity.my.FindPwdOneActivity;
import com.VELVEVIA.zalvaria.activity.school.ChooseSchoolActivity;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.manager.LoginManager;
import com.VELVEVIA.zalvaria.tool.MD5;
import com.VELVEVIA.zalvaria.utils.HttpUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.utils.L;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicHeader;

public class LoginActivity extends BaseSwipeActivity implements View.OnClickListener {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_login);

	}

	EditText name_edt, pwd_edt;
	TextView forgetPwd_tv, register_tv;
	Button confirm_btn = null;
	Context mContext;
	LoginManager mLoginManager = null;
	Button btn_login_register;
	Button button_clear_one, button_clear_two;
	ImageView img_remember_password;
	/**
	 * Remember-password flag; it starts on and is flipped by the checkbox image. On success it
	 * decides whether the hashed password is cached.
	 */
	boolean isSave = true;

	@Override
	public void setView() {
		mContext = this;
		name_edt = (EditText) findViewById(R.id.edt_login_name);
		pwd_edt = (EditText) findViewById(R.id.edt_login_pwd);
		forgetPwd_tv = (TextView) findViewById(R.id.tv_login_forgotPwd);
		register_tv = (TextView) findViewById(R.id.tv_remember_password);
		confirm_btn = (Button) findViewById(R.id.btn_login_confirm);
		btn_login_register = (Button) findViewById(R.id.btn_login_register);
		button_clear_one = (Button) findViewById(R.id.button_clear_one);
		button_clear_two = (Button) findViewById(R.id.button_clear_two);
		img_remember_password = (ImageView) findViewById(R.id.img_remember_password);
		// A missing cache entry becomes an empty field instead of null.
		name_edt.setText(ACache.get(mContext).getAsString("loginaccount") == null ? ""
				: ACache.get(mContext).getAsString("loginaccount"));
		pwd_edt.setText(ACache.get(mContext).getAsString("loginpwd") == null ? ""
				: ACache.get(mContext).getAsString("loginpwd"));

	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {
		forgetPwd_tv.setOnClickListener(this);
		register_tv.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		btn_login_register.setOnClickListener(this);
		img_remember_password.setOnClickListener(this);
		button_clear_one.setOnClickListener(this);
		button_clear_two.setOnClickListener(this);
		name_edt.addTextChangedListener(mTextWatcher);
		pwd_edt.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void init() {
		mLoginManager = new LoginManager(LoginActivity.this);
		mLoginManager.setHandler(mHandler);

		// Field inherited from BaseSwipeActivity, switched off for this screen.
		isShowGestureTip = false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_clear_one:
			name_edt.setText("");
			break;
		case R.id.button_clear_two:
			pwd_edt.setText("");
			break;

		case R.id.img_remember_password:
			// The image shows the state the flag is about to take, and the manager is told the new
			// value so both sides agree.
			if (isSave) {
				img_remember_password.setBackgroundResource(R.drawable.pic_not_choose);
			} else {
				img_remember_password.setBackgroundResource(R.drawable.pic_choose);
			}
			isSave = !isSave;
			L.i("isSave=" + isSave);
			mLoginManager.setSave(isSave);
			break;
		case R.id.tv_login_forgotPwd:
			Intent intent1 = new Intent(this, FindPwdOneActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_login_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			// Request code 999 is matched in onActivityResult to auto-login after a successful
			// registration.
			startActivityForResult(intent, 999);
			break;
		case R.id.btn_login_confirm:

			// An empty account is reported before the password is checked, so only one toast shows
			// per press.
			if (TextUtils.isEmpty(name_edt.getText())) {
				ToastUtils.showToast("账号不能为空");
			} else if (TextUtils.isEmpty(pwd_edt.getText())) {
				ToastUtils.showToast("密码不能为空");
			} else {
				mLoginManager.put("login_name", name_edt.getText().toString());
				try {

					// If MD5 is unavailable the exception is only printed and no "password" is
					// put, but start still runs.
					mLoginManager.put("password", md5Pwd());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				mLoginManager.start();
			}
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Finds the PHPSESSID cookie in the shared async client's cookie store and wraps it as
			// a single "Cookie: PHPSESSID=value" header. The loop stops at the first match; with
			// no match, MyApplication.headers keeps its old value.
			case 1:// 登录成功后获取sessionID
				PersistentCookieStore myCookie = (PersistentCookieStore) HttpUtils.asyncHttpClient
						.getHttpContext().getAttribute("http.cookie-store");
				List<Cookie> cookies = myCookie.getCookies();
				for (Cookie cookie : cookies) {
					if (cookie.getName().equals("PHPSESSID")) {
						Header h1 = new BasicHeader("Cookie",
								cookie.getName() + "=" + cookie.getValue());
						Header[] headers = { h1 };
						MyApplication.headers = headers;
						break;
					}
				}
				MyApplication.isLogin = true;
				setResult(Activity.RESULT_OK);
				ToastUtils.showToast("登录成功");
				try {
					// The cached user object keeps the same hashed form that was sent to the
					// server.
					Contants.user.setPassword(md5Pwd());
					ACache.get(mContext).put("user", Contants.user);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				if (Contants.user != null) {
					ACache.get(mContext).put("loginaccount", name_edt.getText().toString());
					if (isSave) {
						try {
							// Stores the hash, not the typed text. On the next visit setView
							// prefills that hash, and md5Pwd sees it equals the cache and sends it
							// unchanged instead of hashing it twice.
							ACache.get(mContext).put("loginpwd", md5Pwd());
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
					} else {
						// With remember off, the cached password is overwritten with an empty
						// string, so the field starts blank next time.
						ACache.get(mContext).put("loginpwd", "");
					}
					// Only when not opened with "isorder" true: a school already chosen while
					// browsing is copied onto the user and cached again. Otherwise the user is
					// sent to ChooseSchoolActivity.
					if (!LoginActivity.this.getIntent().getBooleanExtra("isorder", false)) {
						if (!TextUtils.isEmpty(MyApplication.getInstance().getVisitSchoolId())) {
							Contants.user.setSchool_id(MyApplication.getInstance().getVisitSchoolId());
							Contants.user.setSchool_name(MyApplication.getInstance().getVisitSchoolName());
							Contants.user.setSchool_name_short(MyApplication.getInstance().getVisitSchoolNameShort());
							ACache.get(mContext).put("user", Contants.user);
						} else {
							Intent intent = new Intent(LoginActivity.this, ChooseSchoolActivity.class);
							startActivity(intent);
						}
					}
				}
				L.i("选择学校=" + ACache.get(mContext).getAsObject("user"));
				// Finishes even after starting ChooseSchoolActivity, so the result RESULT_OK set
				// above reaches whoever opened this screen.
				finish();

				break;
			default:
				break;
			}
		};
	};

	public void onStart() {
		super.onStart();
	}

	/*
	 * TextWatcher用来给文本框内容设置监听器
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/**
		 * 文本改变之后，编辑框最终显示的内容
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// Each clear button is visible only while its own field has text. Both are recomputed
			// on any change, because one watcher serves both fields.
			if (null != name_edt.getText().toString() && !name_edt.getText().toString().equals("")) {
				button_clear_one.setVisibility(View.VISIBLE);
			} else {
				button_clear_one.setVisibility(View.INVISIBLE);
			}
			if (null != pwd_edt.getText().toString() && !pwd_edt.getText().toString().equals("")) {
				button_clear_two.setVisibility(View.VISIBLE);
			} else {
				button_clear_two.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功返回从 loginacccount 传过来的值
		if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
			// Registration is expected to have written the new account and password to the cache;
			// they are reloaded here the same way setView does.
			name_edt.setText(ACache.get(mContext).getAsString("loginaccount") == null ? ""
					: ACache.get(mContext).getAsString("loginaccount"));
			pwd_edt.setText(ACache.get(mContext).getAsString("loginpwd") == null ? ""
					: ACache.get(mContext).getAsString("loginpwd"));
			// Logs in automatically only when both fields came back non-empty; otherwise the user
			// fills them in and presses confirm.
			if (TextUtils.isEmpty(name_edt.getText()) || (TextUtils.isEmpty(pwd_edt.getText())))
			{

			} else {
				mLoginManager.put("login_name", name_edt.getText().toString());
				try {

					mLoginManager.put("password", md5Pwd());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				mLoginManager.start();
			}
		}
	}

	/** The password as sent: the remembered one ("loginpwd" holds its MD5) as it is, a typed one as its MD5. */
	String md5Pwd() throws NoSuchAlgorithmException {
		String pwd = pwd_edt.getText().toString();
		return pwd.equals(ACache.get(mContext).getAsString("loginpwd")) ? pwd : MD5.getMD5(pwd);
	}

}
