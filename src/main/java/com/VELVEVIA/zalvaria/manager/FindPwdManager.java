/*
 * Resets a password through FIND_PWD, showing a custom toast from onStart until a reply is parsed.
 * On state "1", it shows chmsg and sends message 1 to mHandler. When data is non-empty, it also
 * copies data.token into the logged-in user and persists that user to ACache under "user". Other
 * states only show chmsg.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.ToastCustom;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdManager extends BasePostManager<Object> {
	/**
	 * Created in onStart and cancelled in onSuccess, so onSuccess expects onStart to have run
	 * first.
	 */
	ToastCustom mToastCustom = null;

	public FindPwdManager(Context context) {
		super(HttpUrlUtils.FIND_PWD, context);
	}

	@Override
	public void onStart() {
		// The value 1000.0 is passed to ToastCustom as given.
		mToastCustom = ToastCustom.makeText(mContext, "正在保存", 1000.0);
		mToastCustom.show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		L.i("修改密码response=" + new String(responseBody));
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			// Cancelled only after the body parses, so a JSONException from the constructor leaves
			// this toast uncancelled here.
			mToastCustom.cancel();
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
				// Success is reported for every state "1", whether or not a token follows.
				Message msg = mHandler.obtainMessage(1);
				mHandler.sendMessage(msg);
				
				// An empty data string means no token came back, so only the message is shown.
				// Otherwise, data is read as an object.
				if (jsonObject.getString("data")==null||jsonObject.getString("data").equals("")) {
					ToastUtils.showToast(jsonObject.getString("chmsg"));
				}else {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					String token = dataObject.getString("token");
					UserInfo mUserInfo = Contants.user;
					// Without a logged-in user, the token is dropped, but the message is still
					// shown.
					if (mUserInfo != null) {
						mUserInfo.setToken(token);
						ACache.get(mContext).put("user", mUserInfo);
						Contants.user = mUserInfo;
					}
					ToastUtils.showToast(jsonObject.getString("chmsg"));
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
