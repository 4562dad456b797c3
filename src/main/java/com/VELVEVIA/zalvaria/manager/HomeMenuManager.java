/*
 * Fetches the four home-menu image values from HOME_MENU into one HomeMenuPhotoBean. On state "1",
 * the bean is passed to mHandler as message 2, carried in a Bundle under the key
 * "HomeMenuPhotoBean". With no handler, the result is dropped. A state other than "1" shows chmsg
 * or a fallback, and any JSON error shows a fixed error toast.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.HomeMenuPhotoBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页中图片广告
 * 
 * 
 */
public class HomeMenuManager extends BasePostManager<Object> {
	boolean isSave = true;

	public HomeMenuManager(Context context) {
		super(HttpUrlUtils.HOME_MENU, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		L.i("MmlHomeMenu--response->" + new String(responseBody));
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				HomeMenuPhotoBean homeMenuPhotoBean = new HomeMenuPhotoBean();
				// All four keys are required; a missing one throws, and no message is sent.
				homeMenuPhotoBean.setZaocan(jsonObject2.getString("zaocan"));
				homeMenuPhotoBean.setYemo(jsonObject2.getString("yemo"));
				homeMenuPhotoBean.setWaimai(jsonObject2.getString("waimai"));
				homeMenuPhotoBean.setTemai(jsonObject2.getString("temai"));
				// The null check makes the handler optional here.
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(2);
					Bundle data= new Bundle();
					// The receiver must read the bean back with getSerializable under this same
					// key.
					data.putSerializable("HomeMenuPhotoBean", homeMenuPhotoBean);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} else {
				String chmsg = jsonObject.getString("chmsg");
				if (chmsg == null) {
					chmsg = "加载失败";
				}
				ToastUtils.showToast(chmsg);
			}
		} catch (JSONException e) {
			ToastUtils.showToast("解释失败");
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
	}

	@Override
	public void loadMore() {
	}

	@Override
	public void refresh() {
	}

}
