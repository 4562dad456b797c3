/*
 * Fetches pages of take-out merchants and appends each merchant in the JSON reply to the inherited
 * mList as a TakeOutBean. loadMore raises the page number in mPID and starts the request. onFailed
 * lowers the page number again and shows a network notice. No handler message is sent, and new
 * rows appear through the adapter refresh in the finally block.
 */
package com.VELVEVIA.zalvaria.activity.eat;

import android.content.Context;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.TakeOutBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//外卖商家列表接口
public class TakeOutManager extends BasePostManager<TakeOutBean> {

	// 页码 每加一页加一
	private String mPID;

	public String getmPID() {
		return mPID;
	}

	public void setmPID(String mPID) {
		this.mPID = mPID;
	}

	public TakeOutManager(Context context) {
		super(HttpUrlUtils.TAKEOUT_SHOPS, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// hotel_id, sales, bd, mt, tdd and elm are read with getInt, so a non-numeric
				// value throws partway through the loop. Merchants added before it stay in mList,
				// and the rest of the page is dropped.
				for (int i = 0; i < jsonArray.length(); i++) {
					TakeOutBean tbean = new TakeOutBean();
					JSONObject object = jsonArray.getJSONObject(i);
					tbean.setId(object.getInt("hotel_id"));
					tbean.setC_img(object.getString("hotel_pic"));
					tbean.setName(object.getString("hotel_name"));
					tbean.setSales(object.getInt("sales"));
					tbean.setBd(object.getInt("bd"));
					tbean.setMt(object.getInt("mt"));
					tbean.setTdd(object.getInt("tdd"));
					tbean.setElm(object.getInt("elm"));
					// A merchant equal to one already in mList is not added again, so a repeated
					// page adds no duplicates.
					if (!isExistBean(tbean))

						mList.add(tbean);
				}
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every outcome of onSuccess, stopping both spinners and redrawing the
			// adapter.
			if (mPrlv != null) {
				mPrlv.onRefreshComplete();
				mPrlv.onLoadMoreComplete();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		// A failed page is asked for again by the next load more, the indicators stop as after a
		// reply, and the user is told.
		ToastUtils.showToast(Contants.HTTP_FAIL_NOTICE_NETWORK);
		if (mPID != null) {
			// Example: loadMore moved mPID from "3" to "4", and this sets it back to "3", so the
			// next loadMore requests "4" again.
			mPID = String.valueOf(Integer.valueOf(mPID) - 1);
		}
		if (mPrlv != null) {
			mPrlv.onRefreshComplete();
			mPrlv.onLoadMoreComplete();
		}
	}

	@Override
	public void loadMore() {
		// 每次加载完成之后需要将参数加一
		mPID = String.valueOf(Integer.valueOf(mPID) + 1);
		// mPID must be a decimal integer string before this call. Starting from "0", the first
		// request sends "1".
		put("PID", mPID);
		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

	@Override
	public void refresh() {
	}

	private boolean isExistBean(TakeOutBean bean) {
		if (mList == null || bean == null)
			return false;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).equals(bean)) {
				return true;
			}
		}
		return false;
	}
}
