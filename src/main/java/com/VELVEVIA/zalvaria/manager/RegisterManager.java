/*
 * Posts a registration to the REGISTER endpoint. On state "1" it shows a success toast, sends
 * empty message 3 to the handler, then sets the hosting Activity's result to RESULT_OK and
 * finishes it. Other states show the server's chmsg text.
 */
package com.VELVEVIA.zalvaria.manager;

import android.app.Activity;
import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManager extends BasePostManager<Object> {

	public RegisterManager(Context context) {
		super(HttpUrlUtils.REGISTER, context);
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
			L.i("Mml注册response->" + new String(response));
			JSONObject mJsonObject = new JSONObject(new String(response));
			if (mJsonObject.getString("state").equals("1")) {
				ToastUtils.showToast("注册成功");
				// The handler message is sent before the Activity finishes. The cast that follows
				// requires the constructor's Context to be an Activity; any other Context throws
				// ClassCastException, which the JSONException catch does not handle.
				mHandler.sendEmptyMessage(3);
				((Activity) mContext).setResult(Activity.RESULT_OK);
				((Activity) mContext).finish();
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
