/*
 * Fetches the supermarket cart from HttpUrlUtils.SUPERMARKET_CART. When built with isSave false, a
 * successful reply is turned into a list of SupermarketBean, each with its quantity from "num".
 * That list is stored in the shared Contants.mSupermarketOrderBean, and message 2 is then sent.
 * When isSave is true, a successful reply is only logged and no message is sent; a failed state
 * shows chmsg either way.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市购物车
 */
public class SupermarketUpdateManager extends BasePostManager<Object> {

	/**
	 * This class's own typed list, rebuilt on each handled reply; it is the list handed to the
	 * shared order bean.
	 */
	List<SupermarketBean> mList;
	SupermarketOrderBean mSupermarketOrderBean;
	/**
	 * Set only in the constructor and decides whether onSuccess parses the cart at all.
	 */
	boolean isSave=false;
	
	public SupermarketUpdateManager(Context context,boolean isSave) {
		super(HttpUrlUtils.SUPERMARKET_CART, context);
		this.isSave=isSave;
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("Mml购物车response->" + new String(response));
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				if (isSave==false) {
					L.i("isSave="+isSave);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// A fresh list per reply, so the list the shared bean held before is replaced
					// rather than changed in place.
					mList = new ArrayList<SupermarketBean>();
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						SupermarketBean mSupermarketBean = new SupermarketBean();
						// The bean created on the line above is replaced by the one JsonUtils maps
						// from the item's JSON.
						mSupermarketBean = JsonUtils.getObjFromeJONSOject(object.toString(), SupermarketBean.class);
						// num arrives as text and is parsed to an int, e.g. "3" gives a count of
						// 3; non-numeric text makes parseInt throw NumberFormatException.
						mSupermarketBean.setGoodsCount(Integer.parseInt(object.getString("num")));
						mList.add(mSupermarketBean);
					}
					
					// Reuses the shared bean when present, so the settlement fields
					// SupermarketManager stored there are kept and only the cart list is replaced.
					mSupermarketOrderBean = Contants.mSupermarketOrderBean;
					if (mSupermarketOrderBean == null) {
						mSupermarketOrderBean = new SupermarketOrderBean();
					}
					mSupermarketOrderBean.setmSupermarketBean(mList);
					
					Contants.mSupermarketOrderBean=mSupermarketOrderBean;
					//返回集合数据
					Message msg = mHandler.obtainMessage(2);
					mHandler.sendMessage(msg);
				}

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
