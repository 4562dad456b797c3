package com.VELVEVIA.zalvaria.activity.eat;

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
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.manager.TakeOutAddressManager;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

//设置外卖地址
public class TakeOutAddressActivity extends BaseSwipeActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView title;
	private TextView school;
	private EditText room;
	private EditText name;
	private EditText phone;
	private Button bthOk;
	private String nameStr;
	private String phoneStr;
	private String address;
	UserInfo mUserInfo = Contants.user;// 从全局变量里读取用户对象
	TakeOutAddressManager mTakeOutAddressManager;// 设置地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_take_out_address);
	}

	@Override
	public void setView() {
		back = (ImageView) findViewById(R.id.iv_title_back);
		title = (TextView) findViewById(R.id.tv_title_name);
		school = (TextView) findViewById(R.id.pay_school);
		room = (EditText) findViewById(R.id.eat_set_room);
		name = (EditText) findViewById(R.id.eat_set_name);
		phone = (EditText) findViewById(R.id.eat_set_phone);
		bthOk = (Button) findViewById(R.id.ushop_set_ok);

	}

	@Override
	public void initView() {
		SchoolBean schoolBean = (SchoolBean) ACache.get(this).getAsObject(
				"school");// 缓存获得的学校对象
		// A school must already be cached under "school", since its name is read without a check.
		school.setText(schoolBean.getSchool_name());

		if (mUserInfo != null) {
			if (mUserInfo.getConsigneeNmae() != null)
				name.setText(mUserInfo.getConsigneeNmae());

			if (mUserInfo.getConsigneePhone() != null)
				phone.setText(mUserInfo.getConsigneePhone());

			if (mUserInfo.getAddress() != null)
				room.setText(mUserInfo.getAddress());

		}
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		title.setText("设置地址");
		bthOk.setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:// 返回
			finish();
			break;

		case R.id.ushop_set_ok:// 确定
			saveAddress();
			break;
		}
	}

	private void saveAddress() {

		nameStr = name.getText().toString();
		phoneStr = phone.getText().toString();
		address = room.getText().toString();

		// Checks run in order, and only the first failure is shown. The phone is checked for
		// exactly 11 characters, not for digits.
		if (nameStr.equals("")) {
			ToastUtils.showToast("用户名不能为空");
		} else if (address.equals("")) {
			ToastUtils.showToast("地址不能为空");
		} else if (phoneStr.equals("")) {
			ToastUtils.showToast("手机号码不能为空");
		} else if (phoneStr.length() != 11) {
			ToastUtils.showToast("手机号码格式不正确");
		} else {

			// Spaces are stripped from the input before comparing it with the stored values. For
			// example, "Room 3" matches a stored "Room3", which counts as unchanged and closes the
			// screen without a request. Without a user the request is sent, and the server answers.
			if (mUserInfo != null && TextUtils.equals(mUserInfo.getAddress(),
					address.replaceAll(" ", ""))
					&& TextUtils.equals(mUserInfo.getConsigneeNmae(),
							nameStr.replaceAll(" ", ""))
					&& TextUtils.equals(mUserInfo.getConsigneePhone(),
							phoneStr.replaceAll(" ", ""))) {
				finish();
			} else {
				// The values are kept as typed, spaces included. They are written to the user
				// object and the "user" cache once the server has saved them (message 1).
				mTakeOutAddressManager = new TakeOutAddressManager(this);
				mTakeOutAddressManager.setHandler(mHandler);
				// 传参数的顺序
				// 参数一 操作标示
				mTakeOutAddressManager.put("oper", "add");
				// 参数二 默认开关
				mTakeOutAddressManager.put("auto", "1");
				// 参数三 地址
				mTakeOutAddressManager.put("address", address);

				// 参数四 客户姓名
				mTakeOutAddressManager.put("consignee", nameStr);
				// 参数5 电话
				mTakeOutAddressManager.put("tel", phoneStr);
				mTakeOutAddressManager.start();
			}

			// The cached user is read back only to log it.
			UserInfo mInfo = (UserInfo) ACache.get(this).getAsObject("user");

			L.i("缓存=" + mInfo);

			if (TextUtils.isEmpty(address) || TextUtils.isEmpty(nameStr)
					|| TextUtils.isEmpty(phoneStr)) {
				ToastUtils.showToast("请完整地址信息");
			} else if (phoneStr.length() != 11) {
				ToastUtils.showToast("请输入正确的手机号码");
			}
		}
	}

	// 消息传递的界面
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 comes from the address manager. The saved values and the returned address
			// id are stored on the user and its cache, and then the screen closes.
			case 1:
				String mAddressId = mTakeOutAddressManager.getListStr();
				mUserInfo.setAddress(address);
				mUserInfo.setConsigneeNmae(nameStr);
				mUserInfo.setConsigneePhone(phoneStr);
				mUserInfo.setAddressId(mAddressId);
				ACache.get(TakeOutAddressActivity.this).put("user", mUserInfo);
				ToastUtils.showToast("修改地址成功");
				TakeOutAddressActivity.this.finish();
				break;
			default:
				break;
			}
		};
	};

}
