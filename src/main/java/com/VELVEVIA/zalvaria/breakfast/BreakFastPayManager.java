/*
 * Posts a breakfast order to the order URL and turns a successful JSON reply into a
 * BreakFastPayOutBean. Which fields get filled depends on the type given at construction. When
 * state is "1", onSuccess builds the bean from the data object and hands it to setPayBean.
 * setPayBean stores it and sends message 2 through the inherited mHandler, and whoever handles
 * that message reads the result with getPayBean. Any other state shows the server's chmsg text, or
 * a generic failure toast when that text is empty.
 */
package com.VELVEVIA.zalvaria.breakfast;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付管理类
 */
public class BreakFastPayManager extends BasePostManager<Object> {
	/**
	 * Latest parsed result; replaced on every successful reply and read back through getPayBean.
	 */
	BreakFastPayOutBean beean;

	@Override
	public void loadMore() {

	}

	/**
	 * Chooses which reply fields are read: 1 reads the tokenId, appId, bargainorId, nonce and sig
	 * fields, and 2 reads the nested orderInfo string; any other value gives a bean with nothing
	 * set.
	 */
	int type;

	public BreakFastPayManager(Context context,int type) {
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
		L.i("Ushop下单返回->" + new String(response));
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			// getString throws JSONException when state or any later data key read with it is
			// missing, so the catch below swallows it and no message is sent.
			if (jsonObject.getString("state").equals("1")) {
				beean = new BreakFastPayOutBean();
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
						// orderInfo arrives as a JSON string inside data, so it is parsed a second
						// time; optString gives an empty string for absent keys instead of
						// failing.
						final JSONObject jso = new JSONObject(jsonObject.getString("orderInfo"));
						BreakFastPayBean bean = new BreakFastPayBean();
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
				String error = jsonObject.optString("chmsg");
				if (error != null && error.length() > 0) {
					ToastUtils.showToast(error);
				} else {
					ToastUtils.showToast("提交订单失败");
				}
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
	 * Falls back to an empty bean on null, so getPayBean does not return null after this call; the
	 * field is set before the message is sent so the handler reads the new value.
	 */
	public void setPayBean(BreakFastPayOutBean bean) {
		this.beean = bean;
		if (beean == null) {
			beean = new BreakFastPayOutBean();
		}
		Message message = mHandler.obtainMessage(2);
		mHandler.sendMessage(message);
	}

	public BreakFastPayOutBean getPayBean() {
		return beean;
	}
}
