/*
 * Shows the four guide images as swipeable pages, then opens either the school picker or the home
 * screen and closes itself. onCreate builds one ImageView per PAGES entry up front, and the
 * adapter adds and removes those same views. The page listener shows the enter button only on the
 * last page, and a tap on it leads to goNext.
 */
package com.VELVEVIA.zalvaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.school.ChooseSchoolActivity;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能引导页（第一次启动时由LaunchActivity打开）
 *
 */
public class SplashActivity extends UMBaseActivity implements View.OnClickListener {

	/** 引导图片 */
	private static final int[] PAGES = { R.drawable.sp1, R.drawable.sp2,
			R.drawable.sp3, R.drawable.sp4 };

	private ViewPager mViewPager;
	/** 进入按钮，最后一页才显示 */
	private LinearLayout ll_enter;
	/**
	 * Holds one view per page for the life of the screen. Because the views are reused, each must
	 * leave the container (destroyItem) before it can be added again.
	 */
	private List<View> mViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_splash);
		mViewPager = (ViewPager) findViewById(R.id.splashPager);
		ll_enter = (LinearLayout) findViewById(R.id.ll_enter);
		for (int i = 0; i < PAGES.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(PAGES[i]);
			mViews.add(iv);
		}
		mViewPager.setAdapter(new SplashAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showEnter(position);
			}
		});
		ll_enter.setOnClickListener(this);
		// The page listener does not fire for the first page, so the button state is set here;
		// with four pages it stays hidden until index 3.
		showEnter(0);
	}

	private void showEnter(int position) {
		// The last index is size minus 1, which is 3 for the four PAGES.
		ll_enter.setVisibility(position == mViews.size() - 1 ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_enter:
			goNext();
			break;
		default:
			break;
		}
	}

	/**
	 * 与LaunchActivity相同：没有缓存学校时先选学校，否则进入首页
	 */
	private void goNext() {
		// A school counts as missing when the bean is null or its id is null, "0" or empty; any of
		// these sends the user to ChooseSchoolActivity.
		SchoolBean school = Contants.school;
		if (school == null || school.getSchool_id() == null
				|| "0".equals(school.getSchool_id())
				|| "".equals(school.getSchool_id())) {
			Intent intent = new Intent(SplashActivity.this,
					ChooseSchoolActivity.class);
			intent.putExtra("start", true);
			startActivity(intent);
		} else {
			startActivity(new Intent(SplashActivity.this, HomeActivity.class));
		}
		// Finishing here means Back from the next screen does not come back to the guide.
		finish();
	}

	class SplashAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view instance is added to the container and returned, because
			// isViewFromObject compares them by identity.
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
