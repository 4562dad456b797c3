/*
 * Shows one charter trip received as a Serializable extra under "TravelBean", opens the dialer
 * with its phone number, and reports the view to the server. initView reads and displays the bean,
 * setListener wires the back and call buttons, and init starts a TravelViewManager with the trip's
 * charter_id. The bean must be loaded before init runs and before any call tap.
 */
package com.VELVEVIA.zalvaria.activity.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.TravelBean;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.mimixiaoyuan.R;

/**
 * 包车详情
 * 
 */
public class TravelDetailActivity extends BaseSwipeActivity implements
		View.OnClickListener {
	ImageView back_iv;
	TextView title_tv;
	TextView charterName_tv;
	TextView views_tv;
	TextView origin_tv;
	TextView sendTime_tv;
	TextView price_tv;
	TextView origin2_tv;
	TextView via_tv;
	TextView end2_tv;
	TextView sendTime2_tv;
	TextView originSchool_tv;
	TextView conductor_tv;
	TextView tel_tv;
	ImageView city_iv;

	ImageView call_iv; // 点击拨打电话
	LinearLayout call_ll;// 领队容器

	/**
	 * Set once in initView from the intent; the call button and the view report both read it.
	 */
	TravelBean mTravelBean = null;
	
	TravelViewManager mViewManager= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_travel_detail);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		charterName_tv = (TextView) findViewById(R.id.tv_travelDetail_charterName);
		views_tv = (TextView) findViewById(R.id.tv_travelDetail_views);
		origin_tv = (TextView) findViewById(R.id.tv_travelDetail_origin);
		sendTime_tv = (TextView) findViewById(R.id.tv_travelDetail_sendTime);
		price_tv = (TextView) findViewById(R.id.tv_travelDetail_price);
		origin2_tv = (TextView) findViewById(R.id.tv_travelDetail_origin2);
		via_tv = (TextView) findViewById(R.id.tv_travelDetail_via);
		end2_tv = (TextView) findViewById(R.id.tv_travelDetail_end2);
		sendTime2_tv = (TextView) findViewById(R.id.tv_travelDetail_sendTime2);
		originSchool_tv = (TextView) findViewById(R.id.tv_travelDetail_originSchool);
		conductor_tv = (TextView) findViewById(R.id.tv_travelDetail_conductor);
		tel_tv = (TextView) findViewById(R.id.tv_travelDetail_tel);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		city_iv = (ImageView) findViewById(R.id.iv_travelDetail_city);
		call_iv = (ImageView) findViewById(R.id.iv_travelDetail_call);
		call_ll = (LinearLayout) findViewById(R.id.ll_travelDetail_call);
	}

	@Override
	public void initView() {
		mTravelBean = (TravelBean) getIntent().getSerializableExtra(
				"TravelBean");
		title_tv.setText(mTravelBean.getCharter_name());
		// Units are scaled pixels, the default for this overload.
		title_tv.setTextSize(15);

		ImageUtils.loadNetworkImage(mTravelBean.getImg(), city_iv);
		charterName_tv.setText(mTravelBean.getCharter_name());
		// The empty-string prefix makes the concatenation a string, e.g. click "12" shows as
		// 12人看过.
		views_tv.setText("" + mTravelBean.getClick() + "人看过");
		// 缩小显示的“至”字
		SpannableString spanString = new SpannableString("至");
		// The span covers index 0 to 1, the single character, at half the surrounding size;
		// exclusive flags keep it from spreading to text appended next to it.
		spanString.setSpan(new RelativeSizeSpan(0.5f), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// append adds to whatever text the layout already put in origin_tv, building origin, 至,
		// end in three pieces so only the middle one carries the span.
		origin_tv.append(mTravelBean.getOrigin() + " ");
		origin_tv.append(spanString);
		origin_tv.append(" " + mTravelBean.getEnd());
		sendTime_tv.setText("发车时间：" + mTravelBean.getAddtime());
		price_tv.setText("￥" + mTravelBean.getPrice());
		sendTime2_tv.setText("发车时间：" + mTravelBean.getAddtime());
		origin2_tv.setText("上车地点：" + mTravelBean.getOrigin());
		via_tv.setText("途    径：" + mTravelBean.getVia());
		end2_tv.setText("终    点：" + mTravelBean.getEnd());
		// With no conductor the whole call container is hidden and conductor_tv and tel_tv keep
		// their layout text.
		if (mTravelBean.getConductor() == null) {
			call_ll.setVisibility(View.GONE);
		} else {
			conductor_tv.setText("[" + mTravelBean.getConductor() + "]：");
			tel_tv.setText("" + mTravelBean.getTel());
		}
	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(this);
		call_iv.setOnClickListener(this);
	}

	@Override
	public void init() {
		// Needs mTravelBean, which initView assigns; sends one view report keyed as "charter_id"
		// per screen open.
		mViewManager= new TravelViewManager(TravelDetailActivity.this);
		mViewManager.put("charter_id", mTravelBean.getCharter_id());
		mViewManager.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_travelDetail_call:
			// ACTION_DIAL only opens the dialer with the number filled in, e.g. tel "12345"
			// becomes tel:12345; the user still has to place the call, and no call permission is
			// needed.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + mTravelBean.getTel()));
			startActivity(intent);
			break;
		}
	}
}
