/*
 * Posts to the DISCOVER_ZAN endpoint and turns the JSON reply into a handler message: 85 when
 * state is "1", 84 for any other state. Any exception while parsing is caught and logged, so then
 * no message is sent. onFailed is empty, so network failures send nothing either.
 */
package com.VELVEVIA.zalvaria.activity.discovery;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class DiscoverZanManager extends BasePostManager<Object> {

	public DiscoverZanManager(Context context) {
		super(HttpUrlUtils.DISCOVER_ZAN, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			JSONObject object = new JSONObject(new String(responseBody));
			
			// The message is built before the state test so that both outcomes share the single
			// send below.
			Message mess = new Message();
			
			if(object.getString("state").equals("1"))
				mess.what = 85;
			else
				mess.what = 84;
					
			mHandler.sendMessage(mess);
			
		} catch (Exception e) {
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
