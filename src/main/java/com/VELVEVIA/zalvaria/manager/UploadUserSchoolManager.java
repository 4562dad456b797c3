/*
 * Posts user school information to the upuserinfo.php endpoint and stays silent on success,
 * showing the server's chmsg as a toast only when state is not "1".
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUserSchoolManager extends BasePostManager<String>{

	public UploadUserSchoolManager(Context context) {
		// The base address comes from the app.userInfoBase system property, with a fixed default;
		// it must end with a slash, since the path is appended to it directly.
		super(System.getProperty("app.userInfoBase", "http://api.campuslife.example/") + "api/upuserinfo.php", context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		
		L.i("UploadUserSchoolManager->"+new String(response));
		
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			
			if(!jsonObject.getString("state").equals("1"))
			{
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
