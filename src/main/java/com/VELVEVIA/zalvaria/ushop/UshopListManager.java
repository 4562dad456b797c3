/*
 * Fetches the shop item list from a fixed endpoint and reports the outcome to the handler held by
 * the base class. The base class sends the request and calls back into onSuccess or onFailed.
 * onSuccess parses the JSON body, and only a "state" of "1" sends a list of OrderBean in a Bundle
 * under "OrderBeanList". Every other path sends message 2 with no data.
 */
package com.VELVEVIA.zalvaria.ushop;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.JsonExplain;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UshopListManager extends BasePostManager<OrBean> {

	public UshopListManager(Context context) {
		// The endpoint is set here, so every instance requests the same URL.
		super(HttpUrlUtils.USHOP_INDEX, context);
	}


	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		String res = new String(response);
		L.i("Ushop商品=" + res);
		try {
			// A non-JSON body, or a missing "state" key or "data" object, throws JSONException,
			// which the catch turns into message 2.
			JSONObject jsonObject = new JSONObject(new String(response));
			// message 1 carries the parsed list, message 2 signals a failure
			if (jsonObject.getString("state").equals("1")) {
				String listStr = jsonObject.getJSONObject("data").optString("list");
				ArrayList<OrderBean> beans = new ArrayList<>();
				beans.addAll(JsonExplain.explainListJson(listStr, OrderBean[].class));
				Message message = mHandler.obtainMessage(1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("OrderBeanList", beans);
				message.setData(bundle);
				mHandler.sendMessage(message);
			} else {
				Message message = mHandler.obtainMessage(2);
				mHandler.sendMessage(message);
			}
		} catch (JSONException e) {
			Message message = mHandler.obtainMessage(2);
			mHandler.sendMessage(message);
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		// No status code or error detail is passed on, so the receiver cannot tell a network
		// failure from a rejected or malformed response.
		Message message = mHandler.obtainMessage(2);
		mHandler.sendMessage(message);
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void refresh() {

	}
}
