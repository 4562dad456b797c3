/*
 * Posts to the same SIGN endpoint as SignInManager but reports success differently: it shows a
 * fixed success toast and finishes the hosting Activity, with no handler message. Other states
 * show the server's chmsg text.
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

public class SignManager extends BasePostManager<Object> {

	public SignManager(Context context) {
		super(HttpUrlUtils.SIGN, context);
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
		try {
			JSONObject mJsonObject = new JSONObject(new String(response));
			if (mJsonObject.getString("state").equals("1")) {
				// Requires the constructor's Context to be an Activity. Otherwise the cast throws
				// ClassCastException, which the JSONException catch does not handle.
				Activity mActivity = (Activity) mContext;
				ToastUtils.showToast("签到成功");
				mActivity.finish();
			} else {
				ToastUtils.showToast(mJsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

	}
}
