/*
 * Asks IS_SIGN for the user's sign-in status and keeps the reply's data string in mSignInDay.
 * setData stores the value and sends message 1 to mHandler, after which getData returns it.
 * refresh re-runs the request through start. A state other than "1" shows chmsg and leaves the old
 * value in place.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.SignBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IsSignInManager extends BasePostManager<SignBean> {
	/**
	 * Starts as an empty string, so getData called before any reply returns "" rather than null.
	 */
	private String mSignInDay="";

	public IsSignInManager(Context context) {
		super(HttpUrlUtils.IS_SIGN, context);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		L.i("是否签到response=" + new String(responseBody));
		try {

			JSONObject jsonObject = new JSONObject(new String(responseBody));
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				// data is read as a string, so whatever form it arrives in is kept as its text.
				String str = jsonObject.getString("data");
				setData(str);
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the value first, then notifies, so a handler that reads getData sees the new value.
	 */
	public void setData(String str){
		mSignInDay=str;
		Message msg = mHandler.obtainMessage(1);
		mHandler.sendMessage(msg);
	}
	
	public String getData(){
		return mSignInDay;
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
		// refresh reissues the sign-in check by calling start from BasePostManager.
		start();

	}

}
