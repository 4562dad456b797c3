/*
 * Posts an update check tagged with deviceType 1 and handles the JSON reply: state "1" reads num
 * and message from data, and any other state toasts the server's chmsg text.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager extends BasePostManager<String>{

	public UpdateManager(Context context) {
		super(HttpUrlUtils.UPDATE, context);
	}

	@Override
	public void onStart() {
		// Adds deviceType=1 to the parameters this manager posts.
		put("deviceType", "1");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			
			if(jsonObject.getString("state").equals("1"))
			{
				JSONObject object = jsonObject.getJSONObject("data");
				
				// Both keys must be present; a missing one throws JSONException, which the catch
				// below handles.
				object.getString("num");
				object.getString("message");
				
			}else {

				ToastUtils.showToast(jsonObject.getString("chmsg"));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void loadMore() {
		
	}

}
