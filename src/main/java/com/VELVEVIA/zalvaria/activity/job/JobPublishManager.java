/*
 * Sends a filled-in part-time job form to the JOB_PUBLISH address through the base post manager
 * and acts on the JSON reply. If the reply's "state" is "1", it shows a review notice and closes
 * the screen it was built with; otherwise it shows the server's "chmsg" text.
 */
package com.VELVEVIA.zalvaria.activity.job;

import android.app.Activity;
import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import java.net.URL;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JobPublishManager extends BasePostManager {
	JobPublishManager jobPublishManager;
	Context context;
	URL url;
	Map<String,String> map;

	public JobPublishManager(Context c) {
		super(HttpUrlUtils.JOB_PUBLISH,c);
	}
	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				// The cast only works if mContext is an Activity; any other Context throws
				// ClassCastException here.
				Activity activity = (Activity) mContext;
				ToastUtils.showToast("您的兼职信息已经成功提交,我们将在1-3个工作日内进行审核,感谢您的支持");
				activity.finish();
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		
	}

	@Override
	public void loadMore() {
		
	}

	@Override
	public void refresh() {
		
	}

}
