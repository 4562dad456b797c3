/*
 * Posts a part-time job listing to the JOB_PUBLISH endpoint. On state "1" it sends message 1 to
 * the caller's handler; any other state shows a fixed failure toast.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布兼职管理
 */

public class ReleaseManager extends BasePostManager<Object> {

	public ReleaseManager(Context context) {
		super(HttpUrlUtils.JOB_PUBLISH, context);
	}

	@Override
	public void refresh() {
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		// The raw reply is logged before parsing, so it appears in the log even when the JSON is
		// malformed.
		L.i("发布兼职response=" + new String(response));
		try {
			JSONObject mJsonObject = new JSONObject(new String(response));
			if (mJsonObject.getString("state").equals("1")) {
				// mHandler is not null-checked here, unlike ScoreManager, so a handler must be set
				// first.
				Message msg = mHandler.obtainMessage(1);
				mHandler.sendMessage(msg);
			} else {
				ToastUtils.showToast("发布失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

	}
}
