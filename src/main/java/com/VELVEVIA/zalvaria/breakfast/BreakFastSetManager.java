/*
 * Posts to the breakfast settings URL and, on success, logs the reply text and parses it as JSON;
 * malformed JSON only prints a stack trace. No result is stored or passed on, and the remaining
 * callbacks have empty bodies, so a failed request produces no visible effect here.
 */
package com.VELVEVIA.zalvaria.breakfast;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class BreakFastSetManager extends BasePostManager<String>{

	public BreakFastSetManager(Context context) {
		super(HttpUrlUtils.BREAKFAST_SET, context);
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void onStart() {

		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		String res =new String(response);
		L.i("Ushop设置栋数="+res);
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			jsonObject.getString("state").equals("1");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		
	}

}
