/*
 * Sends a delete request for one order to the same MY_ORDERS endpoint that OrdersManager uses,
 * with order_sn and state "2" put by OrdersFragment. On success it shows the server's chmsg and
 * signals the fragment's handler to drop the row.
 */
package com.VELVEVIA.zalvaria.activity.pay;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.OrderBillBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersDeleteManager extends BasePostManager<OrderBillBean> {
	
	public OrdersDeleteManager(Context context) {
		super(HttpUrlUtils.MY_ORDERS, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("删除订单response="+new String(response));
		
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			// A state of "1" posts message 2, which removes the row at the stored index. Any other
			// state only shows chmsg. Unparseable JSON is printed and nothing else changes.
			if (jsonObject.getString("state").equals("1")) {				
				ToastUtils.showToast(jsonObject.getString("chmsg"));
				Message message = mHandler.obtainMessage(2);
				mHandler.sendMessage(message);
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	}

	@Override
	public void loadMore() {
		
	}

	@Override
	public void refresh() {
	}

}
