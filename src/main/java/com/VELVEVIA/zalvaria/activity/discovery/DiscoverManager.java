/*
 * Loads pages of posts for the discovery list, plus ad images for a pager. Ads are read from the
 * first successful response that finds the ad list empty. Posts are added to the shared list
 * unless DiscoverBean.equals matches one already held. mPID tracks the page number: refresh resets
 * it to "1", and loadMore increments it and sends it as PID.
 */
package com.VELVEVIA.zalvaria.activity.discovery;

import android.content.Context;

import com.VELVEVIA.zalvaria.adapter.AdAdapter;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.DiscoverBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverManager extends BasePostManager<DiscoverBean> {

	/**
	 * The page number, kept as a string. loadMore parses it, so it must hold an integer, as
	 * refresh sets it, before the first loadMore.
	 */
	private String mPID;

	/**
	 * List of ad image urls, owned by the caller and given through setAdList. If it stays null, no
	 * ads are read.
	 */
	List<String> mAdList = null;

	public DiscoverManager(Context context) {
		super(HttpUrlUtils.DISCOVER, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {

		L.i("发现response=" + new String(response));
		try {
			System.out.println("data:" + new String(response));
			JSONObject jsonObject = new JSONObject(new String(response));

			if (jsonObject.getString("state").equals("1")) {
				// ads are only filled once, while the ad list is still empty
				if (mAdList != null && mAdList.size() == 0) {
					JSONArray adArray = jsonObject.getJSONArray("ad");
					for (int i = 0; i < adArray.length(); i++) {
						JSONObject adObject = adArray.getJSONObject(i);
						mAdList.add(adObject.getString("t_img"));
					}
					((AdAdapter) mPagerAdapter).setInfiniteLoop(mAdList.size() > 0);
					mPagerAdapter.notifyDataSetChanged();
				}
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					DiscoverBean discoverBean = new DiscoverBean();
					JSONObject object = jsonArray.getJSONObject(i);
					discoverBean.setFound_id(object.getString("found_id"));
					discoverBean.setTitle(object.getString("title"));
					discoverBean.setT_img(object.getString("t_img"));
					discoverBean.setContent(object.getString("content"));
					discoverBean.setHits(object.getString("hits"));
					discoverBean.setZan(object.getString("zan"));
					L.i("hits=" + object.getString("hits"));
					// Compares each new post against every held post, so each response costs one
					// linear scan per item.
					if (!isExistBean(discoverBean)) {
						mList.add(discoverBean);
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			mPrlv.onRefreshComplete();
			mPrlv.onLoadMoreComplete();
		}
	}

	private boolean isExistBean(DiscoverBean bean) {
		// A null list or bean counts as not present, so the post is added.
		if (mList == null || bean == null) {
			return false;
		}
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).equals(bean)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		mPrlv.onRefreshComplete();
		mPrlv.onLoadMoreComplete();
	}

	@Override
	public void loadMore() {
		// For example, "3" becomes "4". It throws if mPID is null or not a number.
		mPID = String.valueOf(Integer.valueOf(mPID) + 1);
		put("PID", mPID);
		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

	@Override
	public void refresh() {
		// Unlike loadMore, this neither puts PID nor clears mList; the reload relies on the dedup
		// check in onSuccess.
		mPID = "1";
		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

	public void setAdList(List<String> list) {
		mAdList = list;
	}
}
