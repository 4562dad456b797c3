/*
 * Posts a user-profile change to the MODIFY_USER endpoint. On state "1" it sends message 1 to the
 * caller's handler; otherwise it shows the server's chmsg text as a toast.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserManager extends BasePostManager<Object> {

	String modify="";
	/**
	 * The second argument is kept in the modify field and is not sent by any code shown here.
	 */
	public ModifyUserManager(Context context,String modify) {
		super(HttpUrlUtils.MODIFY_USER, context);
		this.modify=modify;
	}
	
	@Override
	public void refresh() {
		
	}

	@Override
	public void loadMore() {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		try {
			L.i("修改个人信息response="+new String(response));
			JSONObject mJsonObject=new JSONObject(new String(response));
			if (mJsonObject.getString("state").equals("1")) {
				// Only checks that data is present: a missing key throws JSONException, the catch
				// runs, and message 1 is not sent.
				mJsonObject.getString("data");
				// No null check is made on mHandler, so the caller must have set one.
				Message msg=mHandler.obtainMessage(1);
				mHandler.sendMessage(msg);
			}else {
				ToastUtils.showToast(mJsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		
	}

}
