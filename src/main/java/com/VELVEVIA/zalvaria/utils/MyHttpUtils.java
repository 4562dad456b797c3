package com.VELVEVIA.zalvaria.utils;

import android.content.Context;
import android.widget.ImageView;

import com.VELVEVIA.mimixiaoyuan.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * 网络相关的接口
 * 1.加载图片
 *
 */
public class MyHttpUtils {

	private Context mContext;

	/**
	 * 构造方法
	 */
	public MyHttpUtils(Context context) {
		this.mContext = context;
	}

	public interface HttpCallback {
		/**
		 * 判断是否完成
		 * 
		 * @param info
		 *            返回信息
		 */
		public void over(Object info, String errInfo, int errCode);
	}

	/**
	 * 显示网络图片
	 * 
	 * @param url
	 *            路径
	 * @param iv
	 *            imageView
	 * @param failImgId
	 *            失败时显示 图片id
	 */
	public void showImage(String url, ImageView iv, Integer failImgId) {
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils
				.configDefaultLoadFailedImage(failImgId == null ? R.drawable.ic_error
						: failImgId);
		bitmapUtils.display(iv, url);
	}


}
