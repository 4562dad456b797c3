/*
 * Posts changed user information. When the reply's state is "1" it shows a success toast and
 * finishes the screen that created it; otherwise it shows the server's chmsg and the screen stays
 * open.
 */
package com.VELVEVIA.zalvaria.manager;

import android.app.Activity;
import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoManager extends BasePostManager<Object>{

	public UpdateUserInfoManager(Context context) {
		super(HttpUrlUtils.UPDATE_INFORMATION, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			
			if(jsonObject.getString("state").equals("1"))
			{
				// mContext must be an Activity here, or this cast throws ClassCastException.
				Activity activity = (Activity) mContext;
				ToastUtils.showToast("修改成功");
				activity.finish();
				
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
