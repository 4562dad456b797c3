/*
 * Follows the same order-posting flow as BreakFastPayManager, but fills the ushop PayOutBean and
 * PayBean types and signals completion with message 5 on the inherited mHandler. A reply whose
 * state is "1" leads to a bean built from data according to type and passed to setPayBean. Any
 * other state shows a fixed failure toast without reading any message from the server. getPayBean
 * returns whatever setPayBean last stored.
 */
package com.VELVEVIA.zalvaria.breakfast;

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

public class BreakFastRePayManager extends BasePostManager<Object> {
	PayOutBean beean;

	@Override
	public void loadMore() {

	}
	/**
	 * Selects the reply layout: 1 reads the tokenId, appId, bargainorId, nonce and sig fields, 2
	 * reads order_sn plus the nested orderInfo; other values leave the bean empty but still
	 * deliver it.
	 */
	int type;
	public BreakFastRePayManager(Context context,int type) {
		super(HttpUrlUtils.BREAKFAST_ORDER, context);
		this.type = type;
	}

	@Override
	public void refresh() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("breakfast下单返回->" + new String(response));
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			// A missing state or any missing key read with getString throws JSONException, which
			// is only printed, so setPayBean is skipped and message 5 is never sent.
			if (jsonObject.getString("state").equals("1")) {
				beean = new PayOutBean();
				jsonObject = jsonObject.getJSONObject("data");
				if (type == 1) {
					beean.setOrder_sn(jsonObject.getString("order_sn"));
					beean.setToken_id(jsonObject.getString("tokenId"));
					beean.setAppId(jsonObject.getString("appId"));
					beean.setBargainorId(jsonObject.getString("bargainorId"));
					beean.setNonce(jsonObject.getString("nonce"));
					beean.setSig(jsonObject.getString("sig"));

				}else if(type == 2){
					beean.setOrder_sn(jsonObject.getString("order_sn"));
					if(!jsonObject.isNull("orderInfo")){
						L.i("111=" + jsonObject.getString("orderInfo"));
						// orderInfo is itself a JSON string, hence the second parse; optString
						// turns absent keys into empty strings rather than errors.
						final JSONObject jso = new JSONObject(jsonObject.getString("orderInfo"));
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

			} else {
				ToastUtils.showToast("提交订单失败");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {

	}


	/**
	 * A null argument is replaced by a fresh PayOutBean before message 5 goes out, so the handler
	 * that calls getPayBean always finds a bean.
	 */
	public void setPayBean(PayOutBean bean) {
		this.beean = bean;
		if (beean == null) {
			beean = new PayOutBean();
		}
		Message message = mHandler.obtainMessage(5);
		mHandler.sendMessage(message);
	}

	public PayOutBean getPayBean() {
		return beean;
	}
}
