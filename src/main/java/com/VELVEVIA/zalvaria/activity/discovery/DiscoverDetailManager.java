/*
 * Loads one post's full details and its comments for the detail screen. onSuccess copies the post
 * fields into the DiscoverBean given by setDiscoverBean, which must be set before start. It then
 * appends comments to the shared list, sends message 0 and redraws the adapter. The list's refresh
 * and load-more indicators are stopped when the request succeeds, fails or returns bad JSON.
 */
package com.VELVEVIA.zalvaria.activity.discovery;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.DiscoverBean;
import com.VELVEVIA.zalvaria.bean.DiscoverCommentBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverDetailManager extends BasePostManager<DiscoverCommentBean> {

	public DiscoverBean mDiscoverBean;

	public DiscoverDetailManager(Context context) {
		super(HttpUrlUtils.DISCOVER_DETAIL, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			// Any state other than "1" is an error, and its chmsg text is shown as a toast.
			if (jsonObject.getString("state").equals("1")) {
				JSONObject object = jsonObject.getJSONObject("data");
				mDiscoverBean.setTitle(object.getString("title"));
				mDiscoverBean.setContent(object.getString("content"));
				mDiscoverBean.setD_img(object.getString("d_img"));
				mDiscoverBean.setHits(object.getString("hits"));
				mDiscoverBean.setZan(object.getString("zan"));
				// The post's time gets the same three-zero suffix as the comment times.
				mDiscoverBean.setAddtime(object.getString("addtime") + "000");
				mDiscoverBean.setTrue_name(object.getString("true_name"));
				mDiscoverBean.setComments(object.getString("comment_count"));

				JSONArray jsonArray = jsonObject.getJSONArray("comment_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					object = jsonArray.getJSONObject(i);
					DiscoverCommentBean commentBean = new DiscoverCommentBean();
					commentBean.setId(object.getString("found_comment_id"));
					commentBean.setContent(object.getString("content"));
					commentBean.setTrue_name(object.getString("true_name"));
					// server sends seconds; convert to milliseconds
					commentBean.setAddtime(object.getString("addtime") + "000");
					mList.add(commentBean);
				}

				// Message 0 makes the activity write the newly filled bean into its header.
				mHandler.sendEmptyMessage(0);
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

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		mPrlv.onRefreshComplete();
		mPrlv.onLoadMoreComplete();
	}

	@Override
	public void loadMore() {
		// Sends the id of the last comment held as LID. The list must not be empty: with no items
		// the index is -1 and get throws.
		put("LID", mList.get(mList.size() - 1).getId());
		start();
	}

	@Override
	public void refresh() {
		// The list is cleared first because onSuccess only appends, so old comments would
		// otherwise appear twice.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		put("found_id", mDiscoverBean.getFound_id());
		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

	public void setDiscoverBean(DiscoverBean discoverBean) {
		mDiscoverBean = discoverBean;
	}

}
