/*
 * Lets the user edit either a display name or a bound phone number, depending on whether the
 * "name" or the "phone" extra arrives, and passes the outcome back through mIntent. setView must
 * find the views before init uses them. setListener sends clicks to onClick, which either
 * validates input and starts GetVerifyManager, ModifyPhoneManager or ModifyUserManager, or
 * finishes the activity. Both update managers report to mHandler, which writes the new value into
 * the cached "user" object in ACache and Contants.user before finishing. Requesting a code also
 * starts a per-second countdown on mHandlerTime that keeps the get-code view unclickable until it
 * ends.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.GetVerifyManager;
import com.VELVEVIA.zalvaria.manager.ModifyPhoneManager;
import com.VELVEVIA.zalvaria.manager.ModifyUserManager;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

public class ModifyUserActivity extends BaseSwipeActivity implements View.OnClickListener{
	Button button_clear_phone	;//对号
	EditText edt_bound_phone;//电话号码
	EditText edt_bound_register_enterVerify;//输入验证码
	TextView tv_bound_register_getVerify;//获取验证码
	Button bt_bound_phone;//绑定手机

	Button button_clear_name;
	EditText edt_modify_name;
	Button bt_modify_determine;
	ImageView iv_title_back;
	TextView tv_title_name;
	/**
	 * Read from the "modify" extra in init, passed to ModifyUserManager, and compared with "name"
	 * or "phone" in mHandler to decide which cached field to overwrite.
	 */
	private String modify="";

	//布局选择
	LinearLayout ll_modify_name;
	LinearLayout ll_bound_phone;

	Intent mIntent;//返回传值
	protected Context mContext;
	ModifyUserManager mModifyUserManager;
	private ProgressDialog mPd;

	ModifyPhoneManager mModifyPhoneManager;
	/**
	 * mCode is whatever the user typed as the verification code, and it is sent unchecked when
	 * binding. mPhone is the number checked before a code is requested.
	 */
	private String mCode="";
	String mPhone;
	GetVerifyManager mGetVerifyManager = null;

	//验证码
	private final int HANDLE_MSG_GET_CODE_SUCEESS = 10;
	private final int HANDLE_MSG_TRY_CODE_SUCEESS = 11;
	private final int HANDLE_MSG_FAILS = 12;
	private final int HANDLE_MSG_START_TIMER = 100;
	private final int HANDLE_MSG_START_GET_CODE = 200;
	/**
	 * Shown in the get-code view and lowered once per tick. It counts 60, 59 … 0, so 61 ticks pass
	 * before it goes below zero, the view becomes clickable again and the value resets to 60.
	 */
	private int timeOfGetCode = 60;// 获取验证码60秒之后才能重新获取
	private boolean mIsGetCodeOver = false;

	private String name;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_modify_data);
	}

	@Override
	public void setView() {
		ll_bound_phone=(LinearLayout)findViewById(R.id.ll_bound_phone);
		
		edt_bound_phone=(EditText)findViewById(R.id.edt_bound_phone);
		button_clear_phone=(Button)findViewById(R.id.button_clear_phone);
		edt_bound_register_enterVerify=(EditText)findViewById(R.id.edt_bound_register_enterVerify);
		tv_bound_register_getVerify=(TextView)findViewById(R.id.tv_bound_register_getVerify);
		bt_bound_phone =(Button)findViewById(R.id.bt_bound_phone) ;
		
		ll_modify_name=(LinearLayout)findViewById(R.id.ll_modify_name);
		edt_modify_name=(EditText)findViewById(R.id.edt_modify_name);
		button_clear_name=(Button)findViewById(R.id.button_clear_name);
		bt_modify_determine =(Button)findViewById(R.id.bt_modify_determine) ;
		
		iv_title_back=(ImageView)findViewById(R.id.iv_title_back);
		tv_title_name=(TextView)findViewById(R.id.tv_title_name);

		
		// Both fields share one watcher, so an edit in either field re-evaluates both clear
		// buttons.
		edt_bound_phone.addTextChangedListener(mTextWatcher);
		edt_modify_name.addTextChangedListener(mTextWatcher);
		tv_title_name.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void initView() {
		
	}

	@Override
	public void setListener() {
		button_clear_phone.setOnClickListener(this);
		bt_bound_phone.setOnClickListener(this);
		
		button_clear_name.setOnClickListener(this);
		bt_modify_determine.setOnClickListener(this);
		
		tv_bound_register_getVerify.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
	}

	@Override
	public void init() {
		mContext = this;
		mIntent = new Intent();
		// Registers result code 111 with mIntent before it has any extras. The back paths and
		// mHandler later put name or phone extras into this same Intent object and then call
		// finish.
		setResult(111, mIntent);
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		modify=getIntent().getStringExtra("modify");

		L.i("name=" + name + " " + phone);
		// If both extras are present, name wins and only the name layout is shown. If neither is
		// present, neither visibility is changed here.
		if (name!=null) {
			ll_modify_name.setVisibility(LinearLayout.VISIBLE);
			ll_bound_phone.setVisibility(LinearLayout.GONE);
			tv_title_name.setText("修改用户名");
			edt_modify_name.setText(name);
		}else if (phone!=null) {
			ll_modify_name.setVisibility(LinearLayout.GONE);
			ll_bound_phone.setVisibility(LinearLayout.VISIBLE);
			tv_title_name.setText("绑定手机");
			edt_bound_phone.setText(phone);
		}
		
		// Both managers report to the same mHandler, which tells them apart by msg.what: 1 for the
		// name update, 3 for the phone binding.
		mModifyUserManager = new ModifyUserManager(mContext,modify);
		mModifyUserManager.setHandler(mHandler);
		mModifyPhoneManager=new ModifyPhoneManager(mContext);
		mModifyPhoneManager.setHandler(mHandler);

	}

	// 修改用户名时除 true_name 外的参数固定为空
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_clear_phone://清除号码
			edt_bound_phone.setText("");
			break;
		//获取验证码
		case R.id.tv_bound_register_getVerify:
			mPhone = edt_bound_phone.getText().toString();
			if(TextUtils.isEmpty(mPhone)){
				ToastUtils.showToast("请输入手机号码");
			}else{
				// Checks run in order: a non-empty number, the pattern, no '.' after the first
				// character, and exactly 11 characters. For example "13800000000" passes, while
				// "138.5" is rejected by the '.' check.
				if(mPhone.matches("\\d+(.\\d+)?")){
					if(mPhone.indexOf(".") > 0){
						System.out.println("浮点类型");
						ToastUtils.showToast("您输入的电话号码不符合规格，请重新输入");
					}else{
						if(mPhone.length() == 11){
							System.out.println("整形类型");
							if (mGetVerifyManager == null) {
								mGetVerifyManager = new GetVerifyManager(this);
							}
							mGetVerifyManager.put("phone", edt_bound_phone.getText().toString());
							mGetVerifyManager.put("flag", "3");
							mGetVerifyManager.start();
							// The code request is started first. The countdown then begins through
							// HANDLE_MSG_START_GET_CODE, which does not depend on whether the
							// request succeeds.
							mHandlerTime.sendEmptyMessage(HANDLE_MSG_START_GET_CODE);
						}else{
							ToastUtils.showToast("您输入的电话号码不符合规格，请重新输入");
						}
					}
				}else{
					System.out.println("不是数值类型");
					ToastUtils.showToast("您输入的电话号码不符合规格，请重新输入");
				}
			}
			break;
			//绑定号码 确认
		case R.id.bt_bound_phone:
			// The code and number are sent as typed, with no length or empty check, so the server
			// decides whether they are valid.
			mCode = edt_bound_register_enterVerify.getText().toString();
			mModifyPhoneManager.put("phone", edt_bound_phone.getText().toString());
			mModifyPhoneManager.put("verify_code", mCode);
			mModifyPhoneManager.start();
			break;

		case R.id.button_clear_name://清除名字
			edt_modify_name.setText("");
			break;
		case R.id.bt_modify_determine://名字确定
			if(edt_modify_name.getText().toString().length()==0){
				ToastUtils.showToast("请填写用户名");
				return;
			}
			mModifyUserManager.put("tel", "");
			mModifyUserManager.put("sub", "");
			mModifyUserManager.put("img", "");
			mModifyUserManager.put("sex", "");
			mModifyUserManager.put("sign", "");
			mModifyUserManager.put("email", "");
			mModifyUserManager.put("qq", "");
			mModifyUserManager.put("address", "");
			mModifyUserManager.put("zipcode", "");
			mModifyUserManager.put("true_name", edt_modify_name.getText().toString());
			mModifyUserManager.start();
			break;
			//返回
		case R.id.iv_title_back:
			// Puts the original incoming values into the result, not the edited text, because
			// nothing has been saved on this path.
			mIntent.putExtra("name", getIntent().getStringExtra("name"));
			mIntent.putExtra("phone", getIntent().getStringExtra("phone"));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles results from both update managers on the main thread. Case 1 is a name change and
	 * case 3 is a phone binding. Each case puts the new value into mIntent, reloads the cached
	 * user, changes it, stores it again and finishes.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
//			修改个人资料*******************
			case 1:
				mIntent.putExtra("name",edt_modify_name.getText().toString());//把要更新的数据存放到putExtra
				ToastUtils.showToast("修改成功！");
				// Reloads the user from the ACache key "user" instead of trusting the
				// Contants.user already in memory, so the stored copy is the one that gets
				// changed.
				Contants.user = (UserInfo) ACache.get(ModifyUserActivity.this.mContext).getAsObject("user");
				// The cached true name is replaced only when modify is "name". Otherwise the same
				// user is written back unchanged.
				if(modify.equals("name")){
					Contants.user.setTrue_name(edt_modify_name.getText().toString());
				}
				L.i("Contants.user="+Contants.user.getLogin_name()+" "+Contants.user.getTrue_name());
				ACache.get(ModifyUserActivity.this.mContext).put("user", Contants.user);
				// Reads the entry back from the cache just to log what was stored.
				UserInfo mUserInfo = (UserInfo) ACache.get(ModifyUserActivity.this).getAsObject("user");
				L.i("mUserInfo="+mUserInfo.toString());
				finish();
				break;
				//绑定号码
			case 3:
				mIntent.putExtra("phone",edt_bound_phone.getText().toString());//把要更新的数据存放到putExtra
				ToastUtils.showToast("修改成功！");
				Contants.user = (UserInfo) ACache.get(ModifyUserActivity.this.mContext).getAsObject("user");
				// For a phone binding, the login name in the cache is replaced by the bound
				// number, but only when modify is "phone".
				if(modify.equals("phone")){
					Contants.user.setLogin_name(edt_bound_phone.getText().toString());
				}
				L.i("Contants.user="+Contants.user.getLogin_name()+" "+Contants.user.getTrue_name());
				ACache.get(ModifyUserActivity.this.mContext).put("user", Contants.user);
				UserInfo mUserInfo2 = (UserInfo) ACache.get(ModifyUserActivity.this).getAsObject("user");
				L.i("mUserInfo2="+mUserInfo2.toString());
				finish();
				break;
			default:
				break;
			}
		}
	};

	// 返回键：带回原数据并关闭
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts only to the key-up of BACK, so one press finishes the activity once. It returns
		// true so the default back handling does not also run.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			mIntent.putExtra("name", getIntent().getStringExtra("name"));
			mIntent.putExtra("phone", getIntent().getStringExtra("phone"));
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}	
	//验证码
	/**
	 * 计时器
	 */
	private Handler mHandlerTime = new Handler() {
		// Runs the get-code countdown. START_GET_CODE locks the view, START_TIMER re-posts itself
		// every 1000 ms, and the code-result cases only set a flag, dismiss mPd or show a toast.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_MSG_GET_CODE_SUCEESS:// 获取验证码成功
				mIsGetCodeOver = true;
				L.i("dcg get code success", "dcg->");
				break;

			case HANDLE_MSG_TRY_CODE_SUCEESS:// 验证码验证成功
				L.i("dcg try code success", "dcg->");
				if (mPd != null && mPd.isShowing()) {
					mPd.dismiss();
				}
				break;
			case HANDLE_MSG_FAILS:// 验证码失败
				if (mPd != null && mPd.isShowing()) {
					mPd.dismiss();
				}
				ToastUtils.showToast("获取验证码失败");
				break;

			case HANDLE_MSG_START_TIMER:// 开启计时
				// Each tick shows the current value and then lowers it. At 0 the view still shows
				// "0", and the next tick finds -1 and restores the view.
				if (timeOfGetCode >= 0) {
					tv_bound_register_getVerify.setTextColor(Color.GRAY);
					tv_bound_register_getVerify.setBackgroundResource(R.drawable.pic_verification_code_two);
					tv_bound_register_getVerify.setText("(" + timeOfGetCode + "秒后可从新获取)");
					tv_bound_register_getVerify.setTextSize(15);
					timeOfGetCode--;
					mHandlerTime.sendEmptyMessageDelayed(HANDLE_MSG_START_TIMER, 1000);
				} else {
					tv_bound_register_getVerify.setText("");
					tv_bound_register_getVerify.setBackgroundResource(R.drawable.pic_verification_code_three);
					tv_bound_register_getVerify.setClickable(true);
					// The reset to 60 lets the next request count down the full time again.
					timeOfGetCode = 60;
				}
				break;
			case HANDLE_MSG_START_GET_CODE:// 获取验证码
				getCodeFromServer();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only locks the get-code view, clears mIsGetCodeOver and posts the first countdown tick. The
	 * request itself was already started in onClick.
	 */
	protected void getCodeFromServer() {
		tv_bound_register_getVerify.setClickable(false);
		mIsGetCodeOver = false;
		mHandlerTime.sendEmptyMessage(HANDLE_MSG_START_TIMER);
	}
	//对对号改变时的监听；
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Each clear button is visible only while its own field has text, and is set INVISIBLE
			// otherwise, so the layout does not shift.
			if(edt_modify_name.getText().toString() != null && !edt_modify_name.getText().toString().equals("")){
				button_clear_name.setVisibility(View.VISIBLE);
			}else{
				button_clear_name.setVisibility(View.INVISIBLE);
			}
			if(edt_bound_phone.getText().toString() != null && !edt_bound_phone.getText().toString().equals("")){
				button_clear_phone.setVisibility(View.VISIBLE);
			}else{
				button_clear_phone.setVisibility(View.INVISIBLE);
			}
		}
	};

}
