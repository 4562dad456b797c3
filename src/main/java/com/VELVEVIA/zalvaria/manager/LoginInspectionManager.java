/*
 * Checks against the LOGIN endpoint whether the stored session is still valid. State "1" is
 * accepted without using the returned data. Any other state shows a re-login toast and sends
 * message 3 to mHandler so the caller can react. JSON errors are printed and change nothing.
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

public class LoginInspectionManager extends BasePostManager<Object>{

	public LoginInspectionManager(Context context) {
		super(HttpUrlUtils.LOGIN, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		L.i("Mml检验是否登录response->"+new String(responseBody));
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				// The result is discarded, but the call still throws JSONException when data is
				// missing or not an object, and that exception only prints a stack trace.
				jsonObject.getJSONObject("data");
			} else {
				ToastUtils.showToast("用户信息以改变，请重新登录！");
				// Message 3 is the only signal this class sends; a valid session sends none.
				Message msgMessage = mHandler.obtainMessage(3);
				mHandler.sendMessage(msgMessage);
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
