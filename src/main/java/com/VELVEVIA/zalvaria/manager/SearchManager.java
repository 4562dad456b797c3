/*
 * Posts a search to the SUPERMARKET endpoint. On state "1" it replaces the base class's mList with
 * one SupermarketBean per element of the data array, then sends message 1 so the handler can read
 * the list. Any other state shows a fixed toast and leaves mList unchanged. onFailed is empty, so
 * network errors leave earlier results in place without notice.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.JsonUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchManager extends BasePostManager<SupermarketBean> {

	public SearchManager(Context context) {
		super(HttpUrlUtils.SUPERMARKET, context);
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
			L.i("Mml搜索response->" + new String(response));
			JSONObject mJsonObject = new JSONObject(new String(response));
			if (mJsonObject.getString("state").equals("1")) {
				// getJSONArray throws if data is missing or is not an array. The catch then runs
				// before mList is cleared, so the old results stay.
				JSONArray mArray = mJsonObject.getJSONArray("data");
				// Clearing first makes each successful search replace earlier results. An empty
				// array still clears the list and still sends message 1.
				mList.clear();
				for (int i = 0; i < mArray.length(); i++) {
					SupermarketBean mSupermarketBean = new SupermarketBean();
					// Each element is read as a JSON string and converted to a bean by JsonUtils.
					mSupermarketBean = JsonUtils.getObjFromeJONSOject(mArray.getString(i), SupermarketBean.class);
					mList.add(mSupermarketBean);
				}
				Message msg = mHandler.obtainMessage(1);
				mHandler.sendMessage(msg);
			} else {
				ToastUtils.showToast("搜索的内容为空");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	}
}
