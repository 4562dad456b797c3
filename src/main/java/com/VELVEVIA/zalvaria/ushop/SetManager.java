/*
 * Posts a building choice to the USHOP_SET address; callers fill build_id and uschool_id through
 * put before start, as UshopAdapter.setBuild does. The reply is logged and its state field is
 * read, but neither branch acts on it, so callers get nothing back.
 */
package com.VELVEVIA.zalvaria.ushop;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetManager extends BasePostManager<String>{

	public SetManager(Context context) {
		super(HttpUrlUtils.USHOP_SET, context);
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		
		String res = new String(responseBody);
		
		L.i("Ushop设置栋数="+res);
		
		try {
			JSONObject json = new JSONObject(new String(responseBody));
			if(json.getString("state").equals("1")){
				//设置成功
			}else{
				//设置失败
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}

	@Override
	public void loadMore() {
		
	}

	@Override
	public void refresh() {
		
	}

}
