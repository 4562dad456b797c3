/*
 * Fetches takeout goods from the EAT_CANTEEN endpoint and appends them, without duplicates, to the
 * list held by BasePostManager. onSuccess turns each "data" entry into an EatBean tagged with
 * mType, then stops the refresh and load-more indicators and notifies the adapter. loadMore sends
 * mType and the next mPID and restarts the request, while onFailed steps mPID back so the same
 * page is requested again.
 */
package com.VELVEVIA.zalvaria.activity.eat;

import android.content.Context;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.EatBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订外卖数据操作类
 */
public class EatManager extends BasePostManager<EatBean> {

	private String mPID;// 分页-当前页
	private String mType;

	public String getmPID() {
		return mPID;
	}

	public void setmPID(String mPID) {
		this.mPID = mPID;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public EatManager(Context context) {
		super(HttpUrlUtils.EAT_CANTEEN, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// new String uses the platform default charset. Non-JSON bodies throw JSONException,
			// which is caught below while finally still runs.
			JSONObject json = new JSONObject(new String(responseBody));
			if (json.getString("state").equals("1")) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					EatBean eb = new EatBean();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// A missing key throws here and ends the loop, but beans already added stay in
					// mList.
					eb.setId(jsonObject.getInt("goods_id"));
					eb.setGoods_name(jsonObject.getString("goods_name"));
					eb.setDetail(jsonObject.getString("detai"));
					eb.setPrice(jsonObject.getString("price"));
					eb.setSales(jsonObject.getString("sales"));
					eb.setC_img(jsonObject.getString("c_img"));
					eb.setC_type(mType);
					if (!isExistBean(eb)) {
						mList.add(eb);
					}
				}
			} else {
				ToastUtils.showToast(json.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The adapter is notified only inside this check, so without mPrlv, beans are added
			// but not announced.
			if (mPrlv != null) {
				mPrlv.onRefreshComplete();
				mPrlv.onLoadMoreComplete();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// A failed page is asked for again by the next load more, and the indicators stop as after
		// a reply.
		if (mPID != null) {
			mPID = String.valueOf(Integer.valueOf(mPID) - 1);
		}
		if (mPrlv != null) {
			mPrlv.onRefreshComplete();
			mPrlv.onLoadMoreComplete();
		}
	}

	@Override
	public void loadMore() {
		put("c_type", mType);
		// mPID must hold an integer string, since null or text makes Integer.valueOf throw. With
		// "2", this sends "3", and a failure puts it back to "2".
		mPID = String.valueOf(Integer.valueOf(mPID) + 1);
		put("PID", mPID);
		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

	@Override
	public void refresh() {
	}

	/**
	 * 判断集合是否已存在此对象
	 */
	private boolean isExistBean(EatBean eb) {
		if (mList != null && eb != null) {
			for (int i = 0; i < mList.size(); i++) {
				// Depends on EatBean.equals, and each new bean scans the whole list.
				if (mList.get(i).equals(eb)) {
					return true;
				}
			}
		}
		return false;
	}
}
