/*
 * Submits a supermarket order to HttpUrlUtils.SUPERMARKET_ORDER and turns a successful reply into
 * a PayOutBean shaped by the payment type fixed at construction. Type 1 copies order_sn and the
 * tokenId, appId, bargainorId, nonce and sig fields. Type 2 copies order_sn and parses orderInfo
 * into a nested PayBean. Any other type leaves an empty PayOutBean. In each success case
 * setPayBean posts message 1 and the caller reads the result with getPayBean; a failed state shows
 * chmsg or fallback text.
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

/**
 * 超市下单以及支付
 * 
 */
public class SupermarketOrderPayManager extends BasePostManager<Object> {

	int type;
	PayOutBean beean;

	public SupermarketOrderPayManager(Context context,int type) {
		super(HttpUrlUtils.SUPERMARKET_ORDER, context);
		this.type=type;
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("超市下单返回->" + new String(response));
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				beean=new PayOutBean();
				// From here on jsonObject is the "data" object, so every later key is looked up
				// inside it.
				jsonObject=jsonObject.getJSONObject("data");
				if (type==1) {
					beean.setOrder_sn(jsonObject.getString("order_sn"));
					
					beean.setToken_id(jsonObject.getString("tokenId"));
					beean.setAppId(jsonObject.getString("appId"));
					beean.setBargainorId(jsonObject.getString("bargainorId"));
					beean.setNonce(jsonObject.getString("nonce"));
					beean.setSig(jsonObject.getString("sig"));
				} else if (type==2) {
					beean.setOrder_sn(jsonObject.getString("order_sn"));
					
					// isNull is true both for a missing key and for JSON null, so either case
					// leaves the PayOutBean without a PayBean.
					if(!jsonObject.isNull("orderInfo")){
						L.i("111=" + jsonObject.getString("orderInfo"));
						// orderInfo is read as text and parsed again as its own object; optString
						// gives "" for any field it lacks instead of throwing.
						JSONObject jso = new JSONObject(jsonObject.getString("orderInfo"));
						PayBean mPayBean=new PayBean();
						
						mPayBean.setPartner(jso.optString("partner"));
						mPayBean.setSeller_id(jso.optString("seller_id"));
						mPayBean.setOut_trade_no(jso.optString("out_trade_no"));
						mPayBean.setSubject(jso.optString("subject"));
						mPayBean.setBody(jso.optString("body"));
						mPayBean.setTotal_fee(jso.optString("total_fee"));
						mPayBean.setNotify_url(jso.optString("notify_url"));
						mPayBean.setService(jso.optString("service"));
						mPayBean.setPayment_type(jso.optString("payment_type"));
						mPayBean.set_input_charset(jso.optString("_input_charset"));
						mPayBean.setIt_b_pay(jso.optString("it_b_pay"));
						beean.setBean(mPayBean);
					}
				}
				setPayBean(beean);
				
			} else {
				// optString yields "" when chmsg is absent, so the length check falls back to the
				// generic order-failed text.
				String result=jsonObject.optString("chmsg");
				if (result!=null && result.length()>0) {
					ToastUtils.showToast(result);
				} else {
					ToastUtils.showToast("提交订单失败");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null argument is swapped for an empty PayOutBean, so handler code that calls getPayBean
	 * after message 1 gets a non-null bean.
	 */
	public void setPayBean(PayOutBean beean) {
		this.beean=beean;
		if (this.beean==null) {
			this.beean=new PayOutBean();
		}
		Message msg1=mHandler.obtainMessage(1);
		mHandler.sendMessage(msg1);
	}
	
	public PayOutBean getPayBean() {
		return beean;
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
