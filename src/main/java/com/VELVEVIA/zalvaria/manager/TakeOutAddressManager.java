/*
 * Sends an added or edited takeaway address to HttpUrlUtils.TAKEOUT_ADDRESS. On state "1" it reads
 * the "id" inside "data" into mAddressId, passes it to setListStr and posts message 1 to the
 * handler. Any other state shows the server's chmsg, and failure, loadMore and refresh do nothing.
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

/**
 * 修改新添加地址
 * 
 */
public class TakeOutAddressManager extends BasePostManager<Object> {
	
	/**
	 * Id returned by the last successful submit; it stays "" until one arrives.
	 */
	String mAddressId="";

	public TakeOutAddressManager(Context context) {
		super(HttpUrlUtils.TAKEOUT_ADDRESS, context);
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("Mml修改地址->" + new String(response));
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				
				//地址id的返回数据
				jsonObject=jsonObject.getJSONObject("data");
				mAddressId=jsonObject.getString("id");
				setListStr(mAddressId);
				
				Message msg = mHandler.obtainMessage(1);
				mHandler.sendMessage(msg);
			} else {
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
	public void loadMore() {

	}

	@Override
	public void refresh() {

		
	}
}
