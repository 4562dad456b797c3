/*
 * Loads supermarket goods from HttpUrlUtils.SALE. Each "data" item becomes a SupermarketBean and
 * is added to the inherited mList unless an equal bean is already there. The reply's settlement
 * figures (count, packing_fee, send_out, freesp) go into the shared
 * Contants.mSupermarketOrderBean, which SupermarketUpdateManager also fills with the cart list.
 * The handler then gets a message whose what is the c_type given through put, so c_type must be
 * put before the request is sent.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.SupermarketBean;
import com.VELVEVIA.zalvaria.bean.SupermarketOrderBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.JsonUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市
 * 
 */
public class SupermarketManager extends BasePostManager<SupermarketBean> {

	SupermarketBean mSupermarketBean;
	SupermarketOrderBean mSupermarketOrderBean;
	
	String count;
	String packing_fee;
	String send_out;
	String freesp;
	/** c_type of the request: 5, 6 or 7 is also the message that shows its tab */
	String c_type = "5";

	public SupermarketManager(Context context) {
		super(HttpUrlUtils.SALE, context);
	}

	@Override
	public void put(String key, String value) {
		// Intercepts c_type so the value is remembered for the reply message and still passed on
		// to the request, e.g. put("c_type", "6") makes a successful reply send message 6.
		if (key.equals("c_type")) {
			c_type = value;
		}
		super.put(key, value);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("超市首页response=" + new String(response));
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					String t = jsonArray.get(i).toString();
					mSupermarketBean = new SupermarketBean();
					// The bean built on the line above is replaced by the one JsonUtils maps from
					// the item's JSON text.
					mSupermarketBean = JsonUtils.getObjFromeJONSOject(t, SupermarketBean.class);
					L.i("mSupermarketBean=" + mSupermarketBean);
					// Duplicates are judged by SupermarketBean.equals, so the same item arriving
					// twice is listed once.
					if (isExistBean(mSupermarketBean) == false) {
						mList.add(mSupermarketBean);
					}
				}
				
				
				//超市结算详细数据
				count = jsonObject.getString("count");
				// These keys are read with getString, so if any is missing a JSONException skips
				// the shared-bean update and the message.
				packing_fee = jsonObject.getString("packing_fee");
				send_out = jsonObject.getString("send_out");
				freesp = jsonObject.getString("freesp");
				
				// Reuses the shared bean when one exists, so a cart list already stored there by
				// SupermarketUpdateManager is kept and only the four figures change.
				mSupermarketOrderBean = Contants.mSupermarketOrderBean;
				if (mSupermarketOrderBean == null) {
					mSupermarketOrderBean = new SupermarketOrderBean();
				}
				mSupermarketOrderBean.setCount(count);
				mSupermarketOrderBean.setPacking_fee(packing_fee);
				mSupermarketOrderBean.setSend_out(send_out);
				mSupermarketOrderBean.setFreesp(freesp);
				Contants.mSupermarketOrderBean = mSupermarketOrderBean;
				L.i("Contants.mSupermarketOrderBean="+Contants.mSupermarketOrderBean.toString());
				
				// Sent only after Contants holds the updated bean, so the handler sees the new
				// values. The message is the request's c_type, so each tab shows its own list.
				Message msg = mHandler.obtainMessage(Integer.parseInt(c_type));
				mHandler.sendMessage(msg);

			} else {
				// Unlike the other managers this shows fixed text rather than chmsg, and leaves
				// Contants and the handler untouched.
				ToastUtils.showToast("暂无数据");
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
	
	// 判断该bean在集合中是否已存在
	private boolean isExistBean(SupermarketBean supermarketBean) {
		// Linear scan that returns at the first equal element, so adding n items costs up to n²
		// comparisons; a null list or null bean gives false.
		boolean result = false;
		if (mList != null && supermarketBean != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).equals(supermarketBean)) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

}
