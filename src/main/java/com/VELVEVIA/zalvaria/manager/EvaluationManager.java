/*
 * Submits a rating to the MARK endpoint and stays silent on success. It only shows the server's
 * chmsg when state is not "1". Parse errors are printed and otherwise ignored, and the start,
 * failure, paging and refresh hooks do nothing.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationManager extends BasePostManager<Object> {

	public EvaluationManager(Context context) {
		super(HttpUrlUtils.MARK, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			String state = jsonObject.getString("state");
			// No handler message is sent in either case, so callers get no success signal from
			// this class.
			if (!state.equals("1")) {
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
