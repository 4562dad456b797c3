/*
 * Posts a comment to the discover comment endpoint and reports the outcome. onSuccess parses the
 * body as JSON. State "1" sends message 83 to the caller's handler and shows a success toast, and
 * any other state toasts the whole JSON text. onStart, onFailed, loadMore and refresh are empty,
 * so a failed request gives the user no feedback.
 */
package com.VELVEVIA.zalvaria.activity.discovery;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverPublishCommentManager extends BasePostManager<Object> {

	public DiscoverPublishCommentManager(Context context) {
		super(HttpUrlUtils.DISCOVER_PUBLISHCOMMENT, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			JSONObject object = new JSONObject(new String(responseBody));
			
			// A reply without "state" makes getString throw JSONException. It is caught and only
			// logged, so no message or toast follows.
			if(object.getString("state").equals("1")){
				Message mess = new Message();
				mess.what = 83;
				mHandler.sendMessage(mess);
				ToastUtils.showToast("发布成功");
			}else{
				ToastUtils.showToast(object.toString());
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
