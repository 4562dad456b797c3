/*
 * Reports a charter click to HttpUrlUtils.TRAVEL_VIEW and only logs the reply: onSuccess parses it
 * as JSON, but no state, list or handler message follows from it. Failure, loadMore and refresh do
 * nothing.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计包车url点击量
 * 
 */
public class StatisticalCharterManager extends BasePostManager<Object> {

	public StatisticalCharterManager(Context context) {
		super(HttpUrlUtils.TRAVEL_VIEW, context);
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("Mml包车点击统计response->" + new String(response));
		try {
			// A body that isn't JSON, or that has no "state" key, throws JSONException, which is
			// only printed.
			JSONObject jsonObject = new JSONObject(new String(response));
			// 结果不做处理
			jsonObject.getString("state").equals("1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void refresh() {

		
	}
}
