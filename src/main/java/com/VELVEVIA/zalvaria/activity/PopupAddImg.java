/*
 * Bottom sheet popup offering take photo, pick from album, remove photo and cancel. Cancel only
 * dismisses; the other three share the caller's click listener, which must tell them apart by view
 * id. Callers decide whether the remove entry shows, through setIsShowRemoveButton.
 */
package com.VELVEVIA.zalvaria.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.VELVEVIA.zalvaria.utils.ScreenUtils;
import com.VELVEVIA.mimixiaoyuan.R;

import java.io.File;

public class PopupAddImg extends PopupWindow {
	TextView takePhoto_tv, photoAlbum_tv, cancel_tv, removePhoto_tv;
	View mView, line;
	File tempFile;
	Uri tempuri;
	String temppath;
	Activity mActivity;
	String capturePath;

	public PopupAddImg(Activity activity, View.OnClickListener onClickListener) {
		mActivity = activity;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.layout_add_image, null);
		ScreenUtils.getScreenWH(activity);
		takePhoto_tv = (TextView) mView.findViewById(R.id.tv_popAddImg_takePhoto);
		photoAlbum_tv = (TextView) mView.findViewById(R.id.tv_popAddImg_photoAlbum);
		removePhoto_tv = (TextView) mView.findViewById(R.id.tv_popAddImg_removePhoto);
		cancel_tv = (TextView) mView.findViewById(R.id.tv_popAddImg_cancel);
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// One listener serves all three actions, so the caller's onClick must switch on
		// R.id.tv_popAddImg_* ids.
		photoAlbum_tv.setOnClickListener(onClickListener);
		takePhoto_tv.setOnClickListener(onClickListener);
		removePhoto_tv.setOnClickListener(onClickListener);

		this.setContentView(mView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key and touch focus while it is showing.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.pop_slide_bottom_animation);
		// Semi-transparent black background behind the sheet, with alpha 0xb0 out of 0xff.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Scales to exactly w by h using separate x and y factors, so the aspect ratio is not kept.
	 * For example, 200x100 to 100x100 gives scaleW 0.5 and scaleH 1.0.
	 */
	Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleW = (float) w / width;
		float scaleH = (float) h / height;
		matrix.postScale(scaleW, scaleH);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Starts false. Calling the setter with false first changes nothing, so the layout's own
	 * visibility for the remove entry stays.
	 */
	boolean mIsShowRemoveBtn = false;

	public void setIsShowRemoveButton(boolean pIsShowRemoveButton) {
		if (mIsShowRemoveBtn != pIsShowRemoveButton) {
			mIsShowRemoveBtn = pIsShowRemoveButton;

			// GONE rather than INVISIBLE, so the remaining entries close up with no gap.
			removePhoto_tv.setVisibility(mIsShowRemoveBtn ? View.VISIBLE : View.GONE);
		}
	}
}
