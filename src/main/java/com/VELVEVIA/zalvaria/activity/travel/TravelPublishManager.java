/*
 * Posts a new charter to the TRAVEL_PUBLISH endpoint and reacts to the reply: state "1" shows a
 * success toast and closes the publishing screen, and any other state shows a failure toast.
 * Transport failures, paging and refresh do nothing.
 */
package com.VELVEVIA.zalvaria.activity.travel;

import android.app.Activity;
import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelPublishManager extends BasePostManager<Object> {
	
	public TravelPublishManager(Context context) {
		super(HttpUrlUtils.TRAVEL_PUBLISH, context);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("发布车队response=" + new String(response));
		try {
			JSONObject object = new JSONObject(new String(response));
			// The context is cast to Activity, so this manager must be built with the publishing
			// Activity it is meant to close.
			if (object.getString("state").equals("1")) {
				ToastUtils.showToast("发布成功！");
				((Activity) mContext).finish();
			} else {
				ToastUtils.showToast("发布失败！");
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
