/*
 * Loads the top image ads from HOME_AD. Each entry becomes a HomeImgBean with an image URL and a
 * target URL, and its img is appended to mList for the pager. setUrl publishes the list with
 * message 1 for each entry. After the loop, the adapter loops infinitely and redraws. A state
 * other than "1" shows chmsg, and JSON errors are only printed.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.adapter.AdAdapter;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.HomeImgBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头部图片广告
 * 
 * 
 */
public class HomeIndexManager extends BasePostManager<String> {
	/**
	 * A new list is created for each reply, so a failed state leaves it empty, and getUrl returns
	 * null before the first reply.
	 */
	List<HomeImgBean> listUrl;

	public HomeIndexManager(Context context) {
		super(HttpUrlUtils.HOME_AD, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		L.i("首页response=" + new String(responseBody));
		listUrl = new ArrayList<HomeImgBean>();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					HomeImgBean bean = new HomeImgBean();
					bean.setImgUrl(jsonObject2.getString("img"));
					bean.setIntentUrl(jsonObject2.getString("url"));
					mList.add(jsonObject2.getString("img"));
					listUrl.add(bean);
					// Publishing inside the loop means the handler gets message 1 once per item,
					// each time with the list as filled so far.
					setUrl(listUrl);
				}
				((AdAdapter) mPagerAdapter).setInfiniteLoop(true);
				mPagerAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list object rather than a copy.
	 */
	public List<HomeImgBean> getUrl() {
		return listUrl;
	}

	/**
	 * Stores the list first, then sends message 1, so a handler that calls getUrl sees the new
	 * list.
	 */
	public void setUrl(List<HomeImgBean> listUrl) {
		this.listUrl = listUrl;
		Message msgMessage = mHandler.obtainMessage(1);
		mHandler.sendMessage(msgMessage);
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
