/*
 * Builds a loading dialog. It inflates dlg_loading, starts the rotate animation on its image with
 * a linear interpolator so the spin speed stays even, and places the layout in a Dialog styled
 * dlg_loading that fills the window.
 */
package com.VELVEVIA.zalvaria.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.VELVEVIA.mimixiaoyuan.R;

public class DialogUtils {

	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
    	
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dlg_loading, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_dlgLoading);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.iv_dlgLoading);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.rotate);

		// 使用ImageView显示动画
		hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.dlg_loading);
		loadingDialog.setCanceledOnTouchOutside(false); // 点击外部不可取消
		// Back can still cancel the dialog while touches outside cannot, so callers should allow
		// for it closing early.
		loadingDialog.setCancelable(true);
		// FILL_PARENT is the older name of MATCH_PARENT, so the layout stretches over both
		// dimensions.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		// The dialog is returned without being shown; the caller must call show() and later
		// dismiss().
		return loadingDialog;

	}
}
