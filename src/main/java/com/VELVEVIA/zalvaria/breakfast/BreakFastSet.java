/*
 * Activity where the user enters room, name and an 11-character phone number for breakfast
 * delivery to the building currently being visited. On resume it prefills the fields from a record
 * stored per member id and building id. On confirm it validates the input, writes it into the user
 * object, the cache and that per-building record, then returns RESULT_OK to the caller. School and
 * building names are only displayed, taken from the application instance.
 */
package com.VELVEVIA.zalvaria.breakfast;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.MyApplication;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.utils.PreferBuyUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;

public class BreakFastSet extends BaseSwipeActivity implements View.OnClickListener{

	
	private ImageView back;
	private TextView title;
	private TextView schoolName;
	private TextView buildName;
	
	private EditText room;
	private EditText name;
	private EditText phone;
	private Button bthOk;
	
	private String roomStr;
	private String nameStr;
	private String phoneStr;
	
	/**
	 * Holds the object Contants.user refers to when the activity is created, so the edits in
	 * saveAddress change that shared user.
	 */
	UserInfo mUserInfo = Contants.user;

	@Override
	public void init() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.ushop_set);
		 AppManager.getInstance().addActivity(this);
	}

	@Override
	public void setView() {
		back = (ImageView) findViewById(R.id.iv_title_back);
		title = (TextView) findViewById(R.id.tv_title_name);
		room = (EditText) findViewById(R.id.ushop_set_room);
		name = (EditText) findViewById(R.id.ushop_set_name);
		phone = (EditText) findViewById(R.id.ushop_set_phone);
		bthOk = (Button) findViewById(R.id.ushop_set_ok);
		schoolName = (TextView) findViewById(R.id.pay_school);
		buildName = (TextView) findViewById(R.id.pay_build);

	}

	@Override
	public void initView() {

		
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		title.setText("设置地址");
		bthOk.setOnClickListener(this);
		schoolName.setText(MyApplication.getInstance().getVisitBschoolName());
		buildName.setText(MyApplication.getInstance().getVisitBbuildName());
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen replaces typed text with the saved
		// record; nothing is filled when no record exists for this member and building.
		PreferBuyUtil.AddrTempBean bBuild = PreferBuyUtil.getInstance(this).getBAddrTemp(
				Contants.user.getMember_id(), MyApplication.getInstance().getVisitBbuildId());
		if (bBuild != null) {
			name.setText(bBuild.getName());
			room.setText(bBuild.getSushe());
			phone.setText(bBuild.getPhone());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.ushop_set_ok:
			saveAddress();
			break;

		default:
			break;
		}

	}

	private void saveAddress() {
		roomStr = room.getText().toString();
		nameStr = name.getText().toString();
		phoneStr = phone.getText().toString();

		// Any one empty field stops the save; whitespace-only text has nonzero length and counts
		// as filled.
		if (TextUtils.isEmpty(roomStr) || TextUtils.isEmpty(nameStr)
				|| TextUtils.isEmpty(phoneStr)) {
			ToastUtils.showToast("请完整地址信息");

		} else {
			// Only the length is checked: "1380013800" (10 characters) is rejected, while any 11
			// characters, letters included, pass.
			if(phoneStr.length()!=11){
				ToastUtils.showToast("请输入正确的手机号码");
			}else{
				mUserInfo.setBreakFastRoom(roomStr);
				mUserInfo.setBreakFastTel(phoneStr);
				mUserInfo.setBreakFast_name(nameStr);
				// The user is cached under the key "user" and the address is also saved per
				// building, which is the record onResume reads to prefill next time.
				ACache.get(this).put("user", mUserInfo);
				PreferBuyUtil.getInstance(this).saveBBuild(
						Contants.user.getMember_id(), MyApplication.getInstance().getVisitBbuildId(),
						roomStr, nameStr, phoneStr);
				Intent i = new Intent();
				// The result Intent carries no extras; the address itself lives only in the user
				// object, the cache and the per-building record.
				setResult(RESULT_OK, i);
				finish();
				
			}
			
		}

	}
}
