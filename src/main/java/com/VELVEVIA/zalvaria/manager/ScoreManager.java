/*
 * Posts a rating to the MARK endpoint. On state "1" it sends message 1 if a handler is set;
 * otherwise it shows a fixed failure toast.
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

public class ScoreManager extends BasePostManager<Object> {

	public ScoreManager(Context context) {
		super(HttpUrlUtils.MARK, context);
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
			L.i("Mml评分response->" + new String(response));
			JSONObject mJsonObject = new JSONObject(new String(response));

			if (mJsonObject.getString("state").equals("1")) {

				// A missing handler is tolerated here: the success is simply not reported, and no
				// exception is raised.
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
				}

			} else {
				// The server's own message is not shown; every non-"1" state gets the same toast.
				ToastUtils.showToast("评分失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

	}

}
