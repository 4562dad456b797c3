/*
 * Shows one job's details from the JobBean that JobActivity puts in the intent under "JobBean",
 * and offers a dial button for its phone number. initView reads the bean and fills the texts and
 * category icon, and onClick uses that same bean, so the bean must be loaded before any click.
 */
package com.VELVEVIA.zalvaria.activity.job;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.zalvaria.bean.JobBean;
import com.VELVEVIA.mimixiaoyuan.R;

/**
 * 兼职详情页
 *
 */
public class JobDetailActivity extends BaseSwipeActivity implements
		View.OnClickListener {
	Bundle mbundle;
	Intent mIntent = getIntent();
	ImageView titleBack_iv;
	TextView title_tv, recruitment_details_tv, hits_details_tv,
			wage_details_tv, descripe_details_tv;
	ImageView type_iv;
	ImageView call_iv; //call
	JobBean mJobBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_job_details);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		titleBack_iv = (ImageView) findViewById(R.id.iv_title_back);
		call_iv = (ImageView) findViewById(R.id.iv_jobDetail_call);

		recruitment_details_tv = (TextView) findViewById(R.id.tv_job_details_recruitment);
		hits_details_tv = (TextView) findViewById(R.id.tv_job_details_hits);
		wage_details_tv = (TextView) findViewById(R.id.tv_job_details_wage);
		descripe_details_tv = (TextView) findViewById(R.id.tv_job_details_descripe);
		type_iv = (ImageView) findViewById(R.id.iv_jobDetail_type);
	}

	@Override
	public void initView() {
		title_tv.setText(R.string.common_details);
		// The extra must be present, and recruitment, hits, wage and descripe must be non-null,
		// since toString is called on each without a check.
		mJobBean = (JobBean) getIntent().getSerializableExtra("JobBean");
		recruitment_details_tv.setText(mJobBean.getRecruitment().toString());
		hits_details_tv.setText("浏览：" + mJobBean.getHits().toString());
		// Unlike the list row, the wage here has no per-day suffix and is shown even when it is
		// "0".
		wage_details_tv.setText("价格：" + mJobBean.getWage().toString());
		descripe_details_tv.setText(mJobBean.getDescripe().toString());
		// class_id 1 to 8 picks the same selected icons that JobPublishActivity lists in that
		// order; other ids leave the layout's icon.
		switch (mJobBean.getClass_id()) {
		case 1:
			type_iv.setImageResource(R.drawable.job_model_select);
			break;
		case 2:
			type_iv.setImageResource(R.drawable.job_cistribute_select);
			break;
		case 3:
			type_iv.setImageResource(R.drawable.job_art_select);
			break;
		case 4:
			type_iv.setImageResource(R.drawable.job_promotion_select);
			break;
		case 5:
			type_iv.setImageResource(R.drawable.job_tutor_select);
			break;
		case 6:
			type_iv.setImageResource(R.drawable.job_translation_select);
			break;
		case 7:
			type_iv.setImageResource(R.drawable.job_waiter_select);
			break;
		case 8:
			type_iv.setImageResource(R.drawable.job_other_select);
			break;

		default:
			break;
		}
	}

	@Override
	public void setListener() {
		titleBack_iv.setOnClickListener(this);
		call_iv.setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_jobDetail_call:
			//callPhone
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mJobBean.getTel().toString())));
			break;
		case R.id.iv_title_back:
			finish();
			break;
		}
	}
}
