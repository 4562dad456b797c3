/*
 * Hosts a two-level photo picker in one container: a folder list (PhotoFolderFragment) and, after
 * a folder is picked, that folder's photos (PhotoFragment). isFinish tracks which level is
 * showing. The back key therefore either closes the activity from the folder list or goes back to
 * a fresh folder list from the photo grid. The static PhotoFragment.hashMap is cleared when the
 * activity is destroyed.
 */
package com.VELVEVIA.zalvaria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.VELVEVIA.zalvaria.base.BaseFragmentActivity;
import com.VELVEVIA.zalvaria.bean.PhotoInfo;
import com.VELVEVIA.zalvaria.bean.PhotoSerializable;
import com.VELVEVIA.zalvaria.fragment.PhotoFolderFragment;
import com.VELVEVIA.zalvaria.fragment.PhotoFragment;
import com.VELVEVIA.mimixiaoyuan.R;

import java.util.List;

public class PickPhotoActivity extends BaseFragmentActivity implements PhotoFolderFragment.OnPageLodingClickListener,
		PhotoFragment.onBackClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_pick_photo);
	}

	RelativeLayout body_rl;

	@Override
	public void setView() {
		body_rl = (RelativeLayout) findViewById(R.id.rl_pickImage_body);

	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void init() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mPhotoFolderFragment == null) {
			mPhotoFolderFragment = new PhotoFolderFragment();
		}
		// The first screen is always the folder list. The null check reuses an existing instance
		// if init runs again.
		transaction.replace(R.id.rl_pickImage_body, mPhotoFolderFragment).commit();
	}

	PhotoFolderFragment mPhotoFolderFragment = null;
	PhotoFragment mPhotoFragment = null;
	/**
	 * True while the folder list is showing; it chooses between finishing and returning in
	 * dispatchKeyEvent.
	 */
	boolean isFinish = true;

	@Override
	public void onPageLodingClickListener(String folderName, List<PhotoInfo> list) {
		isFinish = false;
		PhotoSerializable photoSerializable = new PhotoSerializable();
		photoSerializable.setFolderName(folderName);
		photoSerializable.setList(list);
		mPhotoFragment = new PhotoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("photoSerializable", photoSerializable);
		mPhotoFragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		fragmentTransaction.replace(R.id.rl_pickImage_body, mPhotoFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public void onBackClick() {
		// Returns with the reverse slide animation, replacing the grid with a newly built folder
		// list.
		isFinish = true;
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		mPhotoFolderFragment = new PhotoFolderFragment();
		if (mPhotoFolderFragment == null) {
			mPhotoFolderFragment = new PhotoFolderFragment();
		}
		fragmentTransaction.replace(R.id.rl_pickImage_body, mPhotoFolderFragment);
		fragmentTransaction.commit();
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the release of the back key is handled here; the press and every other key go to
		// the superclass. Both branches report the event as consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (isFinish) {
				finish();
				flag = true;
			} else {
				onBackClick();
				flag = true;
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map is static, so its contents would otherwise outlive this picker.
		PhotoFragment.hashMap.clear();
	}
}
