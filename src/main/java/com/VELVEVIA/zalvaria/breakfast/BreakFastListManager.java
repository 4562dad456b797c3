/*
 * Fetches the breakfast product list from HttpUrlUtils.BREAKFAST_INDEX through BasePostManager and
 * appends the parsed products to mList. When the response's "state" is "1", it parses data.list
 * into BreakFastOrderBean objects and sends message 1 to mHandler. Other states, JSON errors and
 * failed requests leave the list untouched.
 */
package com.VELVEVIA.zalvaria.breakfast;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.JsonExplain;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakFastListManager extends BasePostManager<BreakFastOrderBean> {

	public BreakFastListManager(Context context) {
		super(HttpUrlUtils.BREAKFAST_INDEX, context);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		String res = new String(response);
		L.i("BreakFast商品="+ res);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				String listStr = jsonObject.getJSONObject("data")
						.optString("list");
				// Appends without clearing, so callers clear the list before each start.
				mList.addAll(JsonExplain.explainListJson(
						listStr, BreakFastOrderBean[].class));
				Message message = mHandler.obtainMessage(1);
				Bundle bundle = new Bundle();
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailed(int statusCode, Header[] headers,
						 byte[] errorResponse, Throwable e) {

	}

	@Override
	public void loadMore() {

	}

	@Override
	public void refresh() {

	}

}
