/*
 * Sends one view report for a trip to the TRAVEL_VIEW endpoint; the server's chmsg is toasted only
 * when state is not "1", and transport failures, paging and refresh are ignored.
 */
package com.VELVEVIA.zalvaria.activity.travel;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包车点击量管理
 *
 */
public class TravelViewManager extends BasePostManager<Object> {
	
	public TravelViewManager(Context context) {
		super(HttpUrlUtils.TRAVEL_VIEW, context);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		try {
			// A reply without a state key throws JSONException, which is only printed.
			JSONObject jsonObject = new JSONObject(new String(response));
			// 返回失败时提示
			if (!jsonObject.getString("state").equals("1")) {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {

	}

	@Override
	public void loadMore() {

	}

	@Override
	public void refresh() {

	}

}
