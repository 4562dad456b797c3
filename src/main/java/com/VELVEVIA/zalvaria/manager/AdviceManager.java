/*
 * Posts feedback to the ADVICE endpoint through BasePostManager and reacts to the JSON reply. A
 * state of "1" shows a fixed confirmation toast and closes the hosting screen; any other state
 * shows the server's chmsg text. The start, failure, paging and refresh hooks do nothing here.
 */
package com.VELVEVIA.zalvaria.manager;

import android.app.Activity;
import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceManager extends BasePostManager<Object> {

	public AdviceManager(Context context) {
		super(HttpUrlUtils.ADVICE, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				// mContext must be an Activity here, because the cast is what lets the screen
				// close after a successful submission.
				Activity activity = (Activity) mContext;
				ToastUtils.showToast("眯眯校园已经收到您的意见反馈，谢谢您!");
				activity.finish();
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
