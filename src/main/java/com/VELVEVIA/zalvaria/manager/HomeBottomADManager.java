/*
 * Loads the home-page bottom ad banners from HOME_BOTTOMAD. Each entry's img and url become a
 * BottomAdBean in adBeans, and the img string is also appended to the base mList that the pager
 * adapter shows. setUrl publishes the list and sends message 3 for each entry. Afterwards, the
 * adapter is switched to infinite looping and refreshed. Failures show chmsg or a fixed fallback.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.adapter.HomeBottomAdAdapter;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.BottomAdBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBottomADManager extends BasePostManager<String> {
	/**
	 * Replaced with a new empty list on every reply, so getUrl returns an empty list after a
	 * failed state and null before any reply.
	 */
	ArrayList<BottomAdBean> adBeans;
	boolean isSave = true;

	public HomeBottomADManager(Context context) {
		super(HttpUrlUtils.HOME_BOTTOMAD, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		L.i("HOME_BOTTOMAD--response->" + new String(responseBody));
		adBeans = new ArrayList<BottomAdBean>();
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					BottomAdBean bottomAdBean = new BottomAdBean();
					bottomAdBean.setImg(jsonObject2.getString("img"));
					bottomAdBean.setUrl(jsonObject2.getString("url"));
					// mList is only appended to here, so each successful load adds its images
					// after any images already held.
					mList.add(jsonObject2.getString("img"));
					adBeans.add(bottomAdBean);
					// Called inside the loop, so three entries send message 3 three times, each
					// time with the list as it has grown so far.
					setUrl(adBeans);
				}
				((HomeBottomAdAdapter) mPagerAdapter).setInfiniteLoop(true);
				mPagerAdapter.notifyDataSetChanged();
			} else {
				String chmsg = jsonObject.getString("chmsg");
				if (chmsg == null) {
					chmsg = "加载失败";
				}
				ToastUtils.showToast(chmsg);
			}
		} catch (JSONException e) {
			// Any JSON error, including a missing field in one entry, shows a fixed error toast.
			// Entries added before the error stay in mList.
			ToastUtils.showToast("解释失败");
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

	/**
	 * Returns the live list rather than a copy, so callers see later changes.
	 */
	public List<BottomAdBean> getUrl() {
		return adBeans;
	}

	public void setUrl(ArrayList<BottomAdBean> adBeans) {
		this.adBeans = adBeans;
		Message msgMessage = mHandler.obtainMessage(3);
		mHandler.sendMessage(msgMessage);
	}

}
