/*
 * Posts a take-out order and turns the server's JSON reply into a PayOutBean whose filled fields
 * depend on the pay type given to the constructor. Only a reply with state "1" reaches setPayBean,
 * which stores the bean and signals the inherited mHandler with message 1; callers then read the
 * bean through getPayBean. A reply with any other state shows a toast, and a malformed reply is
 * only logged, so in neither case is a message sent.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.ushop.PayBean;
import com.VELVEVIA.zalvaria.ushop.PayOutBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeOutPayManager extends BasePostManager<Object>{

	/**
	 * Result of the last successful reply; stays null until setPayBean runs.
	 */
	PayOutBean beean;
	
	/**
	 * Pay type from the constructor: 1 and 2 select the field sets parsed in onSuccess, and any
	 * other value leaves an empty bean.
	 */
	int type;
	
	public TakeOutPayManager(Context context , int pay_type) {
		
		super(HttpUrlUtils.TAKEOUT_ORDER, context);
		
		type = pay_type;
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		
		L.i("外卖下单返回->"+new String(response));
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			if(jsonObject.getString("state").equals("1"))
			{ 
				beean = new PayOutBean();
				jsonObject = jsonObject.getJSONObject("data");
				
				// getString throws on a missing key, so one absent field aborts the whole parse
				// and no message is sent.
				if(type == 1)
				{
					beean.setOrder_sn(jsonObject.getString("order_sn"));
					beean.setToken_id(jsonObject.getString("tokenId"));
					beean.setAppId(jsonObject.getString("appId"));
					beean.setBargainorId(jsonObject.getString("bargainorId"));
					beean.setNonce(jsonObject.getString("nonce"));
					beean.setSig(jsonObject.getString("sig"));
				}else if(type == 2)
				{
					beean.setOrder_sn(jsonObject.getString("order_sn"));
					
					if(!jsonObject.isNull("orderInfo"))
					{
						L.i("111="+jsonObject.getString("orderInfo"));
						// orderInfo arrives as a JSON string, so it is parsed a second time;
						// optString yields an empty string for any key it lacks.
						JSONObject jso = new JSONObject(jsonObject.getString("orderInfo"));
						
						PayBean bean = new PayBean();
						bean.setPartner(jso.optString("partner"));
						bean.setSeller_id(jso.optString("seller_id"));
						bean.setOut_trade_no(jso.optString("out_trade_no"));
						bean.setSubject(jso.optString("subject"));
						bean.setBody(jso.optString("body"));
						bean.setTotal_fee(jso.optString("total_fee"));
						bean.setNotify_url(jso.optString("notify_url"));
						bean.setService(jso.optString("service"));
						
						bean.setPayment_type(jso.optString("payment_type"));
						bean.set_input_charset(jso.optString("_input_charset"));
						bean.setIt_b_pay(jso.optString("it_b_pay"));
						
						beean.setBean(bean);
					}

				}
				
				setPayBean(beean);
				
			}else {
				
				ToastUtils.showToast("提交订单失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void loadMore() {
		
	}

	public void setPayBean(PayOutBean beean)
	{
		this.beean = beean;
		
		// A null argument is replaced by an empty bean, so getPayBean never returns null once this
		// has run.
		if(this.beean == null)
		{
			this.beean = new PayOutBean();
		}
		
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessage(message);

	}
	
	public PayOutBean getPayBean()
	{
		return beean;
	}

	
}
