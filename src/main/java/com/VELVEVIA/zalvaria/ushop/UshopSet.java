/*
 * Lets the user enter room, name and phone for the building they are visiting, and hands them back
 * to the caller. onResume prefills the fields from a per-member, per-building record in
 * PreferBuyUtil. The OK button runs saveAddress, which validates the input and then writes it to
 * three places: the shared Contants.user object, the ACache entry "user" and the same
 * PreferBuyUtil record. It then finishes with RESULT_OK and the three values as extras.
 */
package com.VELVEVIA.zalvaria.ushop;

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

public class UshopSet extends BaseSwipeActivity implements View.OnClickListener{
	private ImageView back;
	private TextView title;
	private EditText room,name,phone;
	private Button bthOk;
	/**
	 * Holds the object that Contants.user referenced when this activity was constructed, so the
	 * setters in saveAddress change that shared user object rather than a copy.
	 */
	UserInfo mUserInfo = Contants.user;
	private TextView schoolName,buildName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.ushop_set);
		AppManager.getInstance().addActivity(this);
	}
	@Override
	public void setView() {
		back=(ImageView)findViewById(R.id.iv_title_back);
		title=(TextView)findViewById(R.id.tv_title_name);
		room=(EditText) findViewById(R.id.ushop_set_room);	
		name=(EditText) findViewById(R.id.ushop_set_name);	
		phone=(EditText) findViewById(R.id.ushop_set_phone);		
		bthOk=(Button)findViewById(R.id.ushop_set_ok);		
		schoolName=(TextView)findViewById(R.id.pay_school);
		buildName=(TextView)findViewById(R.id.pay_build);
	}
	@Override
	public void initView() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The key is the current member id plus the visited building id, so each building keeps
		// its own remembered address. Because this runs on every resume, coming back to the screen
		// replaces unsaved edits with the stored values. A null result leaves the fields as the
		// layout set them.
		PreferBuyUtil.AddrTempBean  bean = PreferBuyUtil.getInstance(this).getUAddrTemp(Contants.user.getMember_id(), MyApplication.getInstance().getVisitUbuildId());
		if(bean!=null){
			name.setText(bean.getName());
			room.setText(bean.getSushe());
			phone.setText(bean.getPhone());
		}
	}
	@Override
	public void setListener() {
		back.setOnClickListener(this);
		title.setText("设置地址");
		bthOk.setOnClickListener(this);
		// The school and building come from MyApplication's current visit and are only displayed,
		// never edited here.
		schoolName.setText(MyApplication.getInstance().getVisitUschoolName());
		buildName.setText(MyApplication.getInstance().getVisitUbuildName());
	}
	@Override
	public void init() {
		
	}
	
	/**
	 * These are written only by saveAddress and keep the last submitted values.
	 */
	private String roomStr,nameStr,phoneStr;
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
	
	
	/**
	 * Checks run in order: any empty field shows the first toast, otherwise a phone that is not
	 * exactly 11 characters shows the second. Only input that passes both is saved and returned.
	 */
	private void saveAddress(){
		roomStr= room.getText().toString();
		nameStr = name.getText().toString();
		phoneStr = phone.getText().toString();
		// TextUtils.isEmpty rejects only null or zero-length text, so a field holding just spaces
		// passes.
		if (TextUtils.isEmpty(roomStr) || TextUtils.isEmpty(nameStr)
				|| TextUtils.isEmpty(phoneStr)) {

			ToastUtils.showToast("请完整地址信息");
		} else if (phoneStr.length() != 11) {
			ToastUtils.showToast("请输入正确的手机号码");
		} else {
			mUserInfo.setRoom(roomStr);
			mUserInfo.setTel(phoneStr);
			mUserInfo.setUshop_name(nameStr);
			// Stores the updated shared user object under the key "user", the same object whose
			// room, tel and ushop name were just set.
			ACache.get(this).put("user", mUserInfo);
			// Uses the same member and building key as the lookup in onResume, so the next visit
			// to this building prefills these values.
			PreferBuyUtil.getInstance(this).saveUBuild(Contants.user.getMember_id(), MyApplication.getInstance().getVisitUbuildId(), roomStr, nameStr, phoneStr);
			// The extras "room", "name" and "phone" return the saved values to the activity that
			// started this screen, before finish closes it.
			Intent i= new Intent();	    				
			i.putExtra("room",roomStr);
			i.putExtra("name",nameStr);
			i.putExtra("phone",phoneStr);
			setResult(RESULT_OK,i);
			finish();			
		}
	}

}
