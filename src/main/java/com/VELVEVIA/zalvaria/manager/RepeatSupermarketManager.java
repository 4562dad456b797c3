/*
 * Posts a repeat-payment request for a supermarket order to the SUPERMARKET_AGAIN_ORDER endpoint.
 * Parsing works the same way as the takeout version: type 1 fills order_sn, tokenId, appId,
 * bargainorId, nonce and sig; type 2 fills order_sn and optionally a PayBean from the nested
 * orderInfo string. The bean is then stored by setPayBean, which signals the handler with message
 * 4 rather than 1. Callers fetch the result with getPayBean once that message arrives.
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

public class RepeatSupermarketManager extends BasePostManager<Object> {

	PayOutBean beean;
	/**
	 * Fixed at construction. Only 1 and 2 lead to any data fields being read; other values yield a
	 * PayOutBean with nothing set.
	 */
	int type;

	public RepeatSupermarketManager(Context context,int type) {
		super(HttpUrlUtils.SUPERMARKET_AGAIN_ORDER, context);
		this.type=type;
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("超市重新支付返回->"+new String(response));
		try {
			JSONObject mJsonObject=new JSONObject(new String(response));
			if (mJsonObject.getString("state").equals("1")) {
				beean=new PayOutBean();
				mJsonObject=mJsonObject.getJSONObject("data");
				if (type==1) {
					beean.setOrder_sn(mJsonObject.getString("order_sn"));
					beean.setToken_id(mJsonObject.getString("tokenId"));
					beean.setAppId(mJsonObject.getString("appId"));
					beean.setBargainorId(mJsonObject.getString("bargainorId"));
					beean.setNonce(mJsonObject.getString("nonce"));
					beean.setSig(mJsonObject.getString("sig"));
				}else if (type==2) {
					beean.setOrder_sn(mJsonObject.getString("order_sn"));
					// A missing orderInfo and a JSON null are treated alike. The PayBean stays
					// unset and only order_sn is filled.
					if(!mJsonObject.isNull("orderInfo")){
						String orderInfo=mJsonObject.getString("orderInfo");
						L.i("111="+orderInfo);
						// The orderInfo string is parsed again as its own JSON object. Each
						// optString call falls back to an empty string, so absent keys never abort
						// parsing.
						JSONObject jso=new JSONObject(mJsonObject.getString("orderInfo"));
						PayBean bean=new PayBean();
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

	public void setPayBean(PayOutBean beean) {
		this.beean=beean;
		// A null argument is replaced with an empty bean, so a handler reacting to message 4 never
		// reads null from getPayBean.
		if (this.beean==null) {
			this.beean=new PayOutBean();
		}
		Message msg=mHandler.obtainMessage(4);
		mHandler.sendMessage(msg);
	}

	public PayOutBean getPayBean() {
		return beean;
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		
	}
}
