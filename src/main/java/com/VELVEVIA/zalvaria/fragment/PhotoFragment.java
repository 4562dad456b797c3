/*
 * Shows the photos of one folder in a grid, lets the user pick a single photo, and then either
 * previews the pick or hands it back to the hosting activity. init reads the folder name and photo
 * list from the arguments and binds them to a PhotoAdapter. The item click listener toggles a
 * photo's overlay and check mark and records the photo in hashMap, keyed by file path, and
 * changeSendViewBySelectedSize shows the map size on the send button. hashMap is static, so every
 * instance of this class shares the selection and it outlives any one of them, while
 * selectedFilePath belongs to one instance. The hosting activity must implement
 * onBackClickListener, which both the back icon and the cancel text call.
 */
package com.VELVEVIA.zalvaria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.activity.BrowserPhotoActivity;
import com.VELVEVIA.zalvaria.adapter.PhotoAdapter;
import com.VELVEVIA.zalvaria.base.BaseFragment;
import com.VELVEVIA.zalvaria.bean.PhotoInfo;
import com.VELVEVIA.zalvaria.bean.PhotoSerializable;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PhotoFragment extends BaseFragment implements View.OnClickListener {

	onBackClickListener mBackClickListener;

	/**
	 * 监听Activity返回事件接口
	 * 
	 * 
	 */
	public static interface onBackClickListener {
		public void onBackClick();
	}

	TextView title_tv;
	ImageView iv_back;
	TextView more_tv;
	PhotoAdapter mPhotoAdapter = null;
	GridView mGridView;
	TextView send_tv;
	/**
	 * Keyed by file path, so picking the same path twice keeps one entry; the send button returns
	 * this whole map to the activity.
	 */
	public static HashMap<String, PhotoInfo> hashMap = new HashMap<String, PhotoInfo>();
	List<PhotoInfo> mPhotoInfos = new ArrayList<PhotoInfo>();
	/**
	 * Path of the latest photo added; while one photo is selected, a tap on this path is the only
	 * way to clear it.
	 */
	String selectedFilePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.fragment_photo);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// onBackClickListener.
		mBackClickListener = (onBackClickListener) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		// setListener and init use the views found here, so this must run before them.
		title_tv = (TextView) mView.findViewById(R.id.tv_title_name);
		iv_back = (ImageView) mView.findViewById(R.id.iv_title_back);
		mView.findViewById(R.id.iv_title_more).setVisibility(View.GONE);
		more_tv = (TextView) mView.findViewById(R.id.tv_title_more);
		mGridView = (GridView) mView.findViewById(R.id.gv_photo);
		mView.findViewById(R.id.tv_photo_browser).setOnClickListener(this);
		send_tv = (TextView) mView.findViewById(R.id.tv_photo_send);
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
		more_tv.setOnClickListener(this);
		send_tv.setOnClickListener(this);
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						View meng = view.findViewById(R.id.v_photoItem);
						ImageView checked_iv = (ImageView) view
								.findViewById(R.id.iv_photoItem_checked);
						// At most one photo can be selected. For example, on an empty map a tap on
						// item 3 shows its overlay, makes the map size 1 and sets the button to
						// 发送（1）. A later tap on item 5 only shows the toast. A second tap on item
						// 3 removes its entry and the button reads 发送 again.
						if (hashMap.size() == 1) {
							if (mPhotoInfos.get(position).getFilePath()
									.equals(selectedFilePath)) {
								meng.setVisibility(View.GONE);
								checked_iv.setVisibility(View.GONE);
								hashMap.remove(mPhotoInfos.get(position)
										.getFilePath());
								changeSendViewBySelectedSize();
							} else {
								ToastUtils
										.showToast("您已经选择了，重新选择请先取消已选图片，谢谢...");
							}
						} else {
							// A visible overlay means the cell is already marked, so nothing is
							// added, but the button is still refreshed.
							if (meng.getVisibility() == View.GONE) {
								meng.setVisibility(View.VISIBLE);
								checked_iv.setVisibility(View.VISIBLE);
								hashMap.put(mPhotoInfos.get(position)
										.getFilePath(), mPhotoInfos
										.get(position));
								selectedFilePath = mPhotoInfos.get(position)
										.getFilePath();
							}
							changeSendViewBySelectedSize();
						}
					}
				});
	}

	@Override
	public void init() {
		more_tv.setVisibility(View.VISIBLE);
		more_tv.setText("取消");
		// The arguments must hold a PhotoSerializable under photoSerializable; a missing bundle or
		// key ends in a NullPointerException.
		Bundle mBundle = getArguments();
		PhotoSerializable photoSerializable = (PhotoSerializable) mBundle
				.getSerializable("photoSerializable");
		title_tv.setText(photoSerializable.getFolderName());
		// Cleared first so that running init again does not duplicate the photos.
		mPhotoInfos.clear();
		mPhotoInfos.addAll(photoSerializable.getList());
		mPhotoAdapter = new PhotoAdapter(getActivity(), mPhotoInfos);
		mPhotoAdapter.setActivity(getActivity());
		mGridView.setAdapter(mPhotoAdapter);
		mGridView.setSelection(0);
		changeSendViewBySelectedSize();
	}

	/**
	 * setOnClickListener makes a view clickable, so this has to run after setListener for the
	 * disabled state on an empty map to hold.
	 */
	public void changeSendViewBySelectedSize() {
		if (hashMap.size() == 0) {
			send_tv.setClickable(false);
			send_tv.setText("发送");
		} else {
			send_tv.setClickable(true);
			send_tv.setText("发送（" + hashMap.size() + "）");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			mBackClickListener.onBackClick();
			break;
		case R.id.tv_title_more:
			mBackClickListener.onBackClick();
			break;
		case R.id.tv_photo_browser:
			List<PhotoInfo> selectedInfos = new ArrayList<PhotoInfo>();
			Intent intent = new Intent(getActivity(),
					BrowserPhotoActivity.class);
			PhotoSerializable photoSerializable = new PhotoSerializable();
			// Copies the selected values into a list for the preview activity; the order of a
			// HashMap's values is unspecified.
			Iterator iter = hashMap.values().iterator();
			while (iter.hasNext()) {
				PhotoInfo photoInfo = (PhotoInfo) iter.next();
				selectedInfos.add(photoInfo);
			}
			photoSerializable.setList(selectedInfos);
			intent.putExtra("photos", photoSerializable);
			startActivity(intent);
			break;
		case R.id.tv_photo_send:
			intent = new Intent();
			// The map itself is sent as a Serializable extra under PhotoInfos, so the caller
			// receives file path keys along with the PhotoInfo values.
			intent.putExtra("PhotoInfos", hashMap);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			break;

		default:
			break;
		}
	}
}
