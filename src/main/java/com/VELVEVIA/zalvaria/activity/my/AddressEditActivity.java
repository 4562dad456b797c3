/*
 * Form for adding a new delivery address or editing an existing one. The "isThen" extra picks the
 * mode, and edit mode pre-fills the fields from the AddressBean passed as "date". The building and
 * school are chosen in UshopActivity, opened for request 101, whose result sets buildId and
 * schoolId. Saving checks the fields in a fixed order, copies them into mAddressBean, and sends it
 * through AddressSaveManager as either "add" or "edit".
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.AddressBean;
import com.VELVEVIA.zalvaria.bean.AddressInfo;
import com.VELVEVIA.zalvaria.ushop.UshopActivity;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @Description 地址
 */
public class AddressEditActivity extends BaseSwipeActivity implements
		View.OnClickListener {
	ImageView back_iv;
	EditText phone_edt, address_edt, name_edt;
	TextView title_tv;
	Intent mIntent;
	List<AddressInfo> addressList;
	Button btn_address_save;
	LinearLayout ll_school_name, ll_school_build;
	TextView tv_school_name,tv_school_build;
	/**
	 * In add mode this fresh bean is filled and sent. In edit mode it is replaced by the bean
	 * passed in, so fields not on this form keep their old values.
	 */
	AddressBean mAddressBean = new AddressBean();
	private Context mContext;
	int beforeSize;
	/**
	 * The three ids are empty strings rather than null. This holds even when the passed bean has
	 * null ids, because they are replaced with "".
	 */
	String buildId="";
	String schoolId="";
	String addressId="";
	private boolean isThen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_address_add);
		setView();
		mIntent = new Intent();
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		phone_edt = (EditText) findViewById(R.id.edt_addAddress_phone);
		address_edt = (EditText) findViewById(R.id.edt_addAddress_address);
		name_edt = (EditText) findViewById(R.id.edt_addAddress_province);
		tv_school_name = (TextView)findViewById(R.id.tv_school_name);
		ll_school_name = (LinearLayout)findViewById(R.id.ll_school_name);
		ll_school_build = (LinearLayout)findViewById(R.id.ll_school_build);
		btn_address_save = (Button) findViewById(R.id.btn_address_save);
		tv_school_build = (TextView)findViewById(R.id.tv_school_build);
	}

	@Override
	public void initView() {
		// A missing "isThen" extra means edit mode, which then needs a "date" extra. Callers that
		// add must pass false explicitly.
		isThen = getIntent().getBooleanExtra("isThen", true);
		if(isThen){
			mAddressBean = (AddressBean) getIntent().getSerializableExtra("date");
			 buildId= mAddressBean.getBuild_id()==null?"":mAddressBean.getBuild_id();
			 schoolId = mAddressBean.getSchool_id()==null?"":mAddressBean.getSchool_id();
			 addressId= mAddressBean.getAddress_id()==null?"":mAddressBean.getAddress_id();
			L.i("mAddressBean="+mAddressBean.toString());
		}
		if (isThen) {
			title_tv.setText("修改收货地址");
			name_edt.setText(mAddressBean.getConsignee());
			phone_edt.setText(mAddressBean.getPhone());
			tv_school_name.setText(mAddressBean.getSchool_name());
			tv_school_build.setText(mAddressBean.getBuild_name());
			address_edt.setText(mAddressBean.getRoom());
		} else {
			title_tv.setText("添加收货地址");
			// A new address starts with the school the app is currently visiting. buildId and
			// schoolId stay "" until a building is picked.
			tv_school_name.setText(MyApplication.getInstance().getVisitSchoolName());
		}
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
		btn_address_save.setOnClickListener(this);
		ll_school_build.setOnClickListener(this);
	}

	@Override
	public void init() {
		mContext = this;
		// Reads every AddressInfo row stored through LitePal, and beforeSize keeps their count.
		addressList = DataSupport.findAll(AddressInfo.class);
		beforeSize = addressList.size();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_school_build://新增地址 选择楼栋
			Intent intent = new Intent(mContext,UshopActivity.class);
			intent.putExtra("isTemai", true);
			// The building picker is opened with "isTemai" set, and request code 101 routes its
			// answer to onActivityResult.
			startActivityForResult(intent,101);
			break;
		case R.id.btn_address_save:
			saveAddress();
			break;
		case R.id.iv_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void saveAddress() {
		// Checks stop at the first failure: building, name, phone, an 11-character phone, then
		// room. For example, a 10-digit phone shows the toast with length 10, and nothing is sent.
		if (TextUtils.isEmpty(tv_school_build.getText().toString())) {
			ToastUtils.showToast("请选择学校宿舍楼");
		} else if (TextUtils.isEmpty(name_edt.getText().toString())) {
			ToastUtils.showToast("收货人不能为空！");
		} else if (TextUtils.isEmpty(phone_edt.getText().toString())) {
			ToastUtils.showToast("手机不能为空！");
		} else if (phone_edt.getText().toString().length() != 11) {
			ToastUtils.showToast("手机号码不规范  "+phone_edt.getText().toString().length());
		} else if (TextUtils.isEmpty(address_edt.getText().toString())) {
			ToastUtils.showToast("详细地址不能为空！");
		} else {
			mAddressBean.setBuild_id(buildId);
			mAddressBean.setConsignee(name_edt.getText().toString());
			mAddressBean.setPhone(phone_edt.getText().toString());
			// Only the room text is trimmed. Name and phone are stored exactly as typed.
			mAddressBean.setRoom(address_edt.getText().toString().trim());
			mAddressBean.setSchool_id(schoolId);
			AddressSaveManager manager = new AddressSaveManager(this);
			// The address id is set only when editing, so an add request carries whatever id the
			// new bean holds.
			if(isThen)
			mAddressBean.setAddress_id(addressId);
			manager.setAddress(mAddressBean);
			if (isThen) {
				manager.commitUpdate("edit");
			} else {
				manager.commitUpdate("add");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker result must contain buildName and schoolName, because both are trimmed with
		// no null check. The ids replace the ones taken from the edited bean.
		if(requestCode==101&&resultCode==RESULT_OK&&data!=null){
			buildId = data.getStringExtra("buildId");
			schoolId = data.getStringExtra("schoolId");
			tv_school_build.setText(data.getStringExtra("buildName").trim());
			tv_school_name.setText(data.getStringExtra("schoolName").trim());
		}
	}
}
