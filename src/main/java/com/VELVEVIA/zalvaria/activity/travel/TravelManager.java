/*
 * Fetches charter trips page by page from the TRAVEL endpoint and appends them to the list shared
 * with TravelActivity. mPID holds the page number as a decimal string: refresh resets it to 1,
 * loadMore raises it by one, and onFailed steps it back. onSuccess turns the data array of a state
 * "1" reply into TravelBeans, skips any isExistBean finds, and signals mHandler with message 1.
 * Every reply, good or bad, ends the list view's refresh and load-more indicators.
 */
package com.VELVEVIA.zalvaria.activity.travel;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.TravelBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包车页面的管理
 * 
 */
public class TravelManager extends BasePostManager<TravelBean> {

	/**
	 * Kept as a string because it is passed straight to put("PID"); loadMore and onFailed parse it
	 * with Integer.valueOf, so it must hold digits there.
	 */
	private String mPID;

	/** The search keyword, sent again with every page and refresh; null when not searching. */
	private String mKeyword;

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	public String getmPID() {
		return mPID;
	}

	public void setmPID(String mPID) {
		this.mPID = mPID;
	}

	public TravelManager(Context context) {
		super(HttpUrlUtils.TRAVEL, context);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("包车response=" + new String(response));

		try {
			// new String decodes with the platform default charset; getString throws JSONException
			// on any missing key, which ends the loop early, while beans already added stay and
			// the finally block still closes the indicators.
			JSONObject jsonObject = new JSONObject(new String(response));
			// 判断返回是否成功
			if (jsonObject.getString("state").equals("1")) {
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					TravelBean travelBean = new TravelBean();
					JSONObject object = array.getJSONObject(i);
					travelBean.setCharter_id(object.getString("charter_id"));
					travelBean.setCharter_name(object
							.getString("charter_name"));
					travelBean.setOrigin(object.getString("origin"));
					travelBean.setVia(object.getString("via"));
					travelBean.setEnd(object.getString("end"));
					travelBean.setConductor(object.getString("conductor"));
					travelBean.setTel(object.getString("tel"));
					travelBean.setPrice(object.getString("price"));
					travelBean.setAddtime(object.getString("addtime"));
					travelBean.setClick(object.getString("click"));
					travelBean.setImg(object.getString("img"));
					// Duplicates are judged by TravelBean.equals; a skipped bean still triggers
					// the message below.
					if (!isExistBean(travelBean))
						mList.add(travelBean);

					// 通知界面刷新列表
					Message message = mHandler.obtainMessage(1);
					mHandler.sendMessage(message);
				}
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// 刷新完成
			if (mPrlv != null) {
				mPrlv.onRefreshComplete();
				mPrlv.onLoadMoreComplete();
			}
		}
	}

	/**
	 * 判断传入的bean有没有在当前维护的列表中已经存在
	 */
	private boolean isExistBean(TravelBean bean) {
		if (mList == null || bean == null) {
			return false;
		}
		// Linear scan: adding k beans to a list of n costs up to about n·k equals calls.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).equals(bean)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		// The page loadMore advanced to did not come, so the next load asks for it again.
		if (Integer.valueOf(mPID) > 1)
			mPID = String.valueOf(Integer.valueOf(mPID) - 1);
		// Clears both indicators as the finally block in onSuccess does, so a failed request does
		// not leave the list spinning.
		if (mPrlv != null) {
			mPrlv.onRefreshComplete();
			mPrlv.onLoadMoreComplete();
		}
	}

	@Override
	public void loadMore() {
		// The page advances only when a list is set, e.g. "2" becomes "3"; without one the earlier
		// PID stays in the parameters.
		if (mList != null) {
			int currentId = Integer.valueOf(mPID);
			mPID = String.valueOf(currentId + 1);
			put("PID", mPID);
		}
		// A null keyword, as on a manager built in onResume, is put as is.
		put("keyword", mKeyword);
		// 修改管理器信息
		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

	@Override
	public void refresh() {
		// mList is not cleared here; page 1 results merge through isExistBean.
		mPID = "1";
		put("PID", mPID);
		put("keyword", mKeyword);
		// 修改管理器信息
		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

}
