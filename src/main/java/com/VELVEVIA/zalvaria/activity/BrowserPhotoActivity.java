/*
 * Pages through the photos passed in the "photos" extra, one full-screen image per page. init
 * copies the list into mPhotoInfos, and both the adapter and the title counter read that list. The
 * page listener keeps the "current/total" title in step with the visible page.
 */
package com.VELVEVIA.zalvaria.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.base.BaseFragmentActivity;
import com.VELVEVIA.zalvaria.bean.PhotoInfo;
import com.VELVEVIA.zalvaria.bean.PhotoSerializable;
import com.VELVEVIA.zalvaria.utils.ImageUtils;
import com.VELVEVIA.zalvaria.view.RotateImageViewAware;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览已选图片，Intent参数 photos（PhotoSerializable）
 */
public class BrowserPhotoActivity extends BaseFragmentActivity {

	TextView title_tv;
	ImageView back_iv;
	ViewPager mViewPager;
	/**
	 * Starts empty and is filled once in init. The adapter's count reads it, so it has to be
	 * filled before setAdapter.
	 */
	List<PhotoInfo> mPhotoInfos = new ArrayList<PhotoInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_browser_photo);
	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		back_iv = (ImageView) findViewById(R.id.iv_title_back);
		mViewPager = (ViewPager) findViewById(R.id.svp_borwerPhoto);
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The listener only fires when the page changes, so init sets the first title itself with
		// showIndex(0).
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	@Override
	public void init() {
		PhotoSerializable photoSerializable = (PhotoSerializable) getIntent()
				.getSerializableExtra("photos");
		// A missing extra or a null list leaves the list empty: the pager has no pages and the
		// title reads 0/0.
		if (photoSerializable != null && photoSerializable.getList() != null) {
			mPhotoInfos.addAll(photoSerializable.getList());
		}
		mViewPager.setAdapter(new BrowserAdapter());
		showIndex(0);
	}

	/** 标题显示 当前/总数，如 1/3 */
	private void showIndex(int position) {
		// position is zero-based: the second of three pages shows "2/3".
		if (mPhotoInfos.size() == 0) {
			title_tv.setText("0/0");
		} else {
			title_tv.setText((position + 1) + "/" + mPhotoInfos.size());
		}
	}

	class BrowserAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPhotoInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own ImageView, which instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoInfo photoInfo = mPhotoInfos.get(position);
			// A new ImageView is built for each page. destroyItem removes it again when the pager
			// drops that page.
			ImageView iv = new ImageView(BrowserPhotoActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// 原图按文件路径加载，按EXIF方向旋转
			ImageUtils.loadLocalImage(photoInfo.getFilePath(),
					new RotateImageViewAware(iv, photoInfo.getAbsolutePath()));
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Takes out the view that instantiateItem added, so views do not pile up in the pager.
			container.removeView((View) object);
		}
	}
}
