/*
 * Sends a password change to CHANGE_PWD. On state "1", it stores the returned token in the shared
 * logged-in user, writes that user to ACache under "user" and to Contants.user, then sends message
 * 1 to mHandler. With no logged-in user, it shows a toast and opens LoginActivity instead. Other
 * states show chmsg.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.activity.LoginActivity;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdManager extends BasePostManager<Object> {

	public ChangePwdManager(Context context) {
		super(HttpUrlUtils.CHANGE_PWD, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.i("min=", responseBody.toString());
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				String token = dataObject.getString("token");
				// The token only applies to an existing session, so a null user leads to the login
				// screen rather than to a new user object.
				UserInfo mUserInfo = Contants.user;
				if (mUserInfo != null) {
					mUserInfo.setToken(token);
					// Persisting under the "user" key keeps the new token across restarts, while
					// the static field only covers the running process.
					ACache.get(mContext).put("user", mUserInfo);
					Contants.user = mUserInfo;
					// Message 1 tells the caller's handler that the token was stored.
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
				} else {
					ToastUtils.showToast("请先登录");
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			} else {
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
