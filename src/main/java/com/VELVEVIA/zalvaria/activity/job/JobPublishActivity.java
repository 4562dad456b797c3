/*
 * Lets the user pick one of eight job categories from a grid before publishing. The grid's adapter
 * draws icons and titles from two parallel arrays. A tap opens JobPublishPageActivity with the
 * category number as a string and registers this screen with AppManager. A static helper strips
 * characters from text, and a selection helper keeps only the latest view passed to it selected.
 */
package com.VELVEVIA.zalvaria.activity.job;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.AppManager;
import com.VELVEVIA.zalvaria.base.BaseSwipeActivity;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class JobPublishActivity extends BaseSwipeActivity implements
		View.OnClickListener {

	private TextView title_tv;
	private ImageView titleBack_iv;
	private DisplayMetrics dm;
	int mWidth = 0;
	JobPublishManager mPublishManager = new JobPublishManager(this);
	View mSelectedView = null;
	private GridView gv;
	private CategoryAdapter adapter;
	private ViewHoler holer;
	private String class_id = null;
	/**
	 * Icons and titles are parallel arrays in class_id order 1 to 8; both must keep the same
	 * length and order, since getCount uses titles and getView indexes both.
	 */
	private int[] imgs = { R.drawable.job_model_select,
			R.drawable.job_cistribute_select, R.drawable.job_art_select,
			R.drawable.job_promotion_select, R.drawable.job_tutor_select,
			R.drawable.job_translation_select, R.drawable.job_waiter_select,
			R.drawable.job_other_select, };
	private String[] titles = { "礼仪模特", "派单", "演绎", "促销", "家教", "翻译", "服务员", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_job_publish);

	}

	@Override
	public void setView() {
		title_tv = (TextView) findViewById(R.id.tv_title_name);
		titleBack_iv = (ImageView) findViewById(R.id.iv_title_back);
		gv = (GridView) findViewById(R.id.gv_job_category);
	}

	@Override
	public void initView() {
		title_tv.setText("分类");
		// 获取屏幕宽度
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels / 4;
		adapter = new CategoryAdapter();
		gv.setAdapter(adapter);
		// A transparent selector hides the grid's default press highlight.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void setListener() {
		titleBack_iv.setOnClickListener(this);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				Intent intent = new Intent(JobPublishActivity.this, JobPublishPageActivity.class);
				// The zero-based position becomes a one-based class_id string, e.g. the first cell
				// sends "1" and the last "8".
				intent.putExtra("class_id", ++i+"");
				startActivity(intent);
				AppManager.getInstance().addActivity(JobPublishActivity.this);
			}
		});
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		}

	}

	private void publishSave() {
		if (mSelectedView != null) {
			mSelectedView.getId();
		}
	}

	/**
	 * Removes / : * ? < > | " newline and tab, e.g. "a/b:c" becomes "abc"; the backslash before
	 * the colon only escapes it, so backslashes are kept. str must be non-null.
	 */
	public static String stringFilter(String str)
			throws PatternSyntaxException {
		String regEx = "[/\\:*?<>|\"\n\t]"; // 要过滤掉的字符
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("");
	}

	/**
	 * Deselects the previously chosen view, if any, then selects the new one, so only the latest
	 * view passed here stays selected.
	 */
	private void onJobTypeChanging(View view) {
		if (mSelectedView == null) {
			mSelectedView = view;
		} else {
			mSelectedView.setSelected(false);
			mSelectedView = view;
		}
		mSelectedView.setSelected(true);
	}

	private class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int i) {
			// No item object or id is provided; the click listener relies only on the position.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			// Icon and title are set only when a new row is inflated; a recycled row is returned
			// as it was.
			if (view == null) {
				holer = new ViewHoler();
				view = View.inflate(JobPublishActivity.this,
						R.layout.activity_job_publish_item, null);
				holer.iv = (ImageView) view
						.findViewById(R.id.iv_job_publish_item);
				holer.tv = (TextView) view
						.findViewById(R.id.tv_job_publish_item);
				holer.iv.setImageResource(imgs[i]);
				holer.tv.setText(titles[i]);
				view.setTag(holer);
			} else {
				holer = (ViewHoler) view.getTag();
			}
			return view;
		}
	}

	private static class ViewHoler {
		private static ImageView iv;
		private static TextView tv;
	}

}
