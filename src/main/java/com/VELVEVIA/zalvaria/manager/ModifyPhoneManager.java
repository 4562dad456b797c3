/*
 * Posts a phone-number change to the MODIFY_PHONE endpoint. A reply with state "1" sends message 3
 * to the caller's handler. Any other state shows the server's chmsg text as a toast. A reply that
 * cannot be parsed only prints a stack trace, and onFailed is empty, so transport errors produce
 * no feedback.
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

public class ModifyPhoneManager extends BasePostManager<Object> {

	public ModifyPhoneManager(Context context) {
		super(HttpUrlUtils.MODIFY_PHONE, context);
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
			L.i("Mml修改电话号码response->" + new String(response));
			JSONObject mJsonObject = new JSONObject(new String(response));
			if (mJsonObject.getString("state").equals("1")) {
				// mHandler is used here without a null check, so a handler must be set before the
				// request is started.
				Message msg = mHandler.obtainMessage(3);
				mHandler.sendMessage(msg);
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
