/*
 * Form for publishing a charter trip. The views are looked up in setView, and the back button,
 * departure-time label and confirm button are wired to onClick. init fills in the origin school
 * and, when an item to edit arrives in the Intent, its title. Tapping the time label opens a date
 * picker and then a time picker, and their result is written into the label as text. Confirm reads
 * and trims every field and stops with a toast at the first required one that is empty; otherwise
 * it puts all values into a new TravelPublishManager, hands it to ManagerUtil.setManagerInfo and
 * starts it.
 */
package com.VELVEVIA.zalvaria.activity.travel;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.MyFaBuBean;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 发布包车
 *
 */
public class TravelPublishActivity extends BaseSwipeActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private EditText edt_charterName;
	private TextView tv_originSchool;
	private EditText edt_origin;
	private EditText edt_via;
	private EditText edt_end;
	/** 发车时间，点击选择 */
	private TextView tv_sendTime;
	private EditText edt_price;
	private EditText edt_conductor;
	private EditText edt_tel;
	private Button btn_confirm;

	/**
	 * Trimmed copies of the inputs, overwritten by every call to commit; nothing is kept in them
	 * between taps.
	 */
	private String charterName, origin, via, end, sendTime, price, conductor,
			tel;

	MyFaBuBean mFaBuBean;
	/**
	 * A new manager is created on each commit that passes the checks, so a second tap builds a
	 * fresh request instead of reusing the first one.
	 */
	TravelPublishManager mTravelPublishManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout goes to the base class's two-argument onCreate instead of being set here with
		// setContentView.
		super.onCreate(savedInstanceState, R.layout.activity_travel_publish);
	}

	@Override
	public void setView() {
		// Every view field that initView, setListener, init and commit read is assigned here, and
		// those methods use the fields without null checks.
		iv_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		edt_charterName = (EditText) findViewById(R.id.edt_travelPublish_charterName);
		tv_originSchool = (TextView) findViewById(R.id.tv_travelPublish_originSchool);
		edt_origin = (EditText) findViewById(R.id.edt_travelPublish_origin);
		edt_via = (EditText) findViewById(R.id.edt_travelPublish_via);
		edt_end = (EditText) findViewById(R.id.edt_travelPublish_end);
		tv_sendTime = (TextView) findViewById(R.id.tv_travelPublish_sendTime);
		edt_price = (EditText) findViewById(R.id.edt_travelPublish_price);
		edt_conductor = (EditText) findViewById(R.id.edt_travelPublish_conductor);
		edt_tel = (EditText) findViewById(R.id.edt_travelPublish_tel);
		btn_confirm = (Button) findViewById(R.id.btn_travelPublish_confirm);
	}

	@Override
	public void initView() {
		tv_title.setText("发布");
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
		tv_sendTime.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void init() {
		// 出发学校为当前学校
		SchoolBean school = Contants.school;
		// Contants.school is tried first and the "school" object from ACache is the fallback; if
		// both are null, the label keeps the text from the layout.
		if (school == null) {
			school = (SchoolBean) ACache.get(this).getAsObject("school");
		}
		if (school != null) {
			tv_originSchool.setText(school.getSchool_name());
		}
		// 从“我的发布”编辑时带入原来的标题
		if (getIntent() != null) {
			// Only the title of the passed MyFaBuBean is copied into the form, so all other fields
			// start empty even when editing.
			mFaBuBean = (MyFaBuBean) getIntent().getSerializableExtra("data");
		}
		if (mFaBuBean != null) {
			edt_charterName.setText(mFaBuBean.getTitle());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.tv_travelPublish_sendTime:
			chooseSendTime();
			break;
		case R.id.btn_travelPublish_confirm:
			commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 先选日期再选时间，显示为 yyyy-MM-dd HH:mm
	 */
	private void chooseSendTime() {
		// One Calendar, taken at the moment of the tap, gives both pickers their starting values,
		// so they open on the current date and time.
		final Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, final int year,
					final int monthOfYear, final int dayOfMonth) {
				new TimePickerDialog(TravelPublishActivity.this,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								// DatePicker months count from 0, hence monthOfYear + 1: month
								// index 2 becomes "03", and hour 8 minute 7 becomes "08:07".
								// Locale.CHINA fixes the digits the format writes, and the true
								// passed below makes the time picker use 24-hour time.
								tv_sendTime.setText(String.format(Locale.CHINA,
										"%04d-%02d-%02d %02d:%02d", year,
										monthOfYear + 1, dayOfMonth,
										hourOfDay, minute));
							}
						}, calendar.get(Calendar.HOUR_OF_DAY), calendar
								.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 按界面顺序检查必填项，只提示第一个为空的；途径可不填（直达）
	 */
	private void commit() {
		charterName = edt_charterName.getText().toString().trim();
		origin = edt_origin.getText().toString().trim();
		via = edt_via.getText().toString().trim();
		end = edt_end.getText().toString().trim();
		// sendTime comes from the label the pickers write to, so the check below passes whenever
		// that label holds any text.
		sendTime = tv_sendTime.getText().toString().trim();
		price = edt_price.getText().toString().trim();
		conductor = edt_conductor.getText().toString().trim();
		tel = edt_tel.getText().toString().trim();

		if (TextUtils.isEmpty(charterName)) {
			ToastUtils.showToast("车队名称不能为空");
		} else if (TextUtils.isEmpty(origin)) {
			ToastUtils.showToast("上车地点不能为空");
		} else if (TextUtils.isEmpty(end)) {
			ToastUtils.showToast("终点不能为空");
		} else if (TextUtils.isEmpty(sendTime)) {
			ToastUtils.showToast("请选择发车时间");
		} else if (TextUtils.isEmpty(price)) {
			ToastUtils.showToast("价格不能为空");
		} else if (TextUtils.isEmpty(conductor)) {
			ToastUtils.showToast("联系人不能为空");
		} else if (TextUtils.isEmpty(tel)) {
			ToastUtils.showToast("联系电话不能为空");
		} else {
			mTravelPublishManager = new TravelPublishManager(this);
			mTravelPublishManager.put("charter_name", charterName);
			mTravelPublishManager.put("origin", origin);
			mTravelPublishManager.put("via", via);
			mTravelPublishManager.put("end", end);
			// The chosen departure time is sent under the key "addtime", in the yyyy-MM-dd HH:mm
			// form written by chooseSendTime. via is put even when it is empty.
			mTravelPublishManager.put("addtime", sendTime);
			mTravelPublishManager.put("price", price);
			mTravelPublishManager.put("conductor", conductor);
			mTravelPublishManager.put("tel", tel);
			// ManagerUtil.setManagerInfo is called after all eight values are put and before start
			// runs the manager.
			ManagerUtil.setManagerInfo(this, mTravelPublishManager);
			mTravelPublishManager.start();
		}
	}
}
