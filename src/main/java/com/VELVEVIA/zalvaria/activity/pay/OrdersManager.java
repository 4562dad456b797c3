/*
 * Fetches one page of orders from MY_ORDERS and merges it into mList, then signals the fragment's
 * handler with message 1 to rebind. The page comes from pid, which refresh resets to 1 and
 * loadMore increments. setState must be called before either one so the tab type maps to the right
 * state parameter.
 */
package com.VELVEVIA.zalvaria.activity.pay;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.OrderBillBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.JsonUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersManager extends BasePostManager<OrderBillBean> {
	
	String mState= "";
	/**
	 * Current page number. OrdersFragment also sets it directly to 1 in upload.
	 */
	int pid = 1;
	
	public OrdersManager(Context context) {
		super(HttpUrlUtils.MY_ORDERS, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("我的订单response="+new String(response));
		
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				JSONArray array=jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);					
					OrderBillBean objFromeJONSOject = JsonUtils.getObjFromeJONSOject(obj.toString(), OrderBillBean.class);
					OrderBillBean order = JSON.parseObject(obj.toString(), OrderBillBean.class);
					// A fetched order replaces any entry with the same order_id and moves to the
					// end. For example, ids [7, 8, 9] plus a fetched 8 become [7, 9, 8].
					removeSameOrder(order);
					mList.add(order);	
					Message message = mHandler.obtainMessage(1);
					mHandler.sendMessage(message);
				}
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs whether parsing succeeds, fails or the server returns another state, so both
			// list spinners always stop.
			if (mPrlv != null) {
				mPrlv.onRefreshComplete();
				mPrlv.onLoadMoreComplete();
			}
		}
	}
	
	
	/**
	 * Removes only the first match by order_id and returns true if one was removed. A null list or
	 * order returns false.
	 */
	private boolean removeSameOrder(OrderBillBean mOrderBillBean) {
		if (mList==null || mOrderBillBean==null) {
			return false;
		}else {
			for (int i = 0; i < mList.size(); i++) {
				int order_id = mList.get(i).getOrder_id();
				if (order_id==mOrderBillBean.getOrder_id()) {
					mList.remove(i);
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	}

	@Override
	public void loadMore() {
		// With an unknown or empty state, no state parameter is put, and the value from the
		// previous request is sent.
		if (getState().equals("5")) {
			put("state", "0");
		}else if(getState().equals("6")){
			put("state", "1");
		}
		pid++;

		put("PID", pid+"");
		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

	@Override
	public void refresh() {
		pid=1;
		if (getState().equals("5")) {
			put("state", "0");
		}else if(getState().equals("6")){
			put("state", "1");
		}
		// Clears the accumulated orders before page 1 is requested, so refreshed results do not
		// mix with older pages.
		mList.clear();
		put("PID", pid+"");
		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

	public void setState(String type){
		this.mState=type;
	}
	
	public String getState(){
		return mState;
	}
	
}
