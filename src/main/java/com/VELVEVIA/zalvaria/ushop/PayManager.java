/*
 * Sends an order request to the USHOP_ORDER address and turns the JSON reply into a PayOutBean.
 * When state is "1", onSuccess fills the bean from the data object according to the type given at
 * construction. It then passes the bean to setPayBean, which stores it and posts message 2 on the
 * inherited handler. Whoever receives that message reads the result through getPayBean.
 */
package com.VELVEVIA.zalvaria.ushop;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager extends BasePostManager<Object> {

	/**
	 * Chooses how the reply is read: 1 reads the token, app, bargainor, nonce and sig fields, 2
	 * reads an orderInfo string, and any other value leaves the bean empty.
	 */
	int type;

	public PayManager(Context context, int type) {
		super(HttpUrlUtils.USHOP_ORDER, context);
		this.type = type;
	}

	PayOutBean beean;

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		L.i("Ushop下单返回->"+new String(responseBody));
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			// getString throws JSONException when state is missing, so the catch shows the same
			// failure toast as a state other than "1".
			if(jsonObject.getString("state").equals("1")){
				beean = new PayOutBean();
				jsonObject = jsonObject.getJSONObject("data");
				
				// Every field here is read with getString, so one missing key aborts parsing and
				// no message is posted.
				if(type==1){
					beean.setOrder_sn(jsonObject.getString("order_sn"));
					beean.setToken_id(jsonObject.getString("tokenId"));
					beean.setAppId(jsonObject.getString("appId"));
					beean.setBargainorId(jsonObject.getString("bargainorId"));
					beean.setNonce(jsonObject.getString("nonce"));
					beean.setSig(jsonObject.getString("sig"));
				}else if(type==2){
					beean.setOrder_sn(jsonObject.getString("order_sn"));
					// orderInfo holds JSON as text inside a string field, so it is parsed a second
					// time; optString yields an empty string for an absent key instead of failing.
					if(!jsonObject.isNull("orderInfo")){
						L.i("111="+jsonObject.getString("orderInfo"));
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
				
				// Runs for every type, including values other than 1 and 2.
				setPayBean(beean);
			}else{
				//提交订单失败
				ToastUtils.showToast("提交订单失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast("提交订单失败");
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {

	}

	@Override
	public void loadMore() {

	}

	@Override
	public void refresh() {

	}
	
	public void setPayBean(PayOutBean bean) {
		this.beean = bean;
		// A null argument is replaced with an empty bean, so getPayBean returns null only before
		// the first call.
		if(this.beean==null)
			this.beean = new PayOutBean();
		Message message = mHandler.obtainMessage(2);
		mHandler.sendMessage(message);
	}
	
	public PayOutBean getPayBean(){
		return beean;
	}

}
