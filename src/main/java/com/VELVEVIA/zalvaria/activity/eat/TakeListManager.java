/*
 * Fetches one page of a take-out merchant's menu and turns the JSON reply into one TakeListAllBean
 * holding the dishes, the merchant info, the menu categories and a count. loadMore raises the page
 * number in mPID and starts the request, and onFailed lowers it again. A reply with state "1" adds
 * the bean to the inherited mList and sends message 1 to mHandler. Every reply ends with both list
 * indicators stopped when mPrlv is set.
 */
package com.VELVEVIA.zalvaria.activity.eat;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.TakeListAllBean;
import com.VELVEVIA.zalvaria.bean.TakeListBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//外卖详情列表
public class TakeListManager extends BasePostManager<TakeListAllBean> {

	// 页码 每加一页加一
	private String mPID;
	// 外卖分类Id
	private String mType;
	// 商家信息，对象类
	TakeListAllBean mTakeListAllBean;
	// 商品的集合
	List<TakeListBean> takeList;
	// 菜单分类的集合
	List<List<String>> allList;

	public String getmPID() {
		return mPID;
	}

	/**
	 * mPID must hold a decimal integer string before loadMore runs, because loadMore parses it
	 * with Integer.valueOf and a null value throws NumberFormatException.
	 */
	public void setmPID(String mPID) {
		this.mPID = mPID;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public TakeListManager(Context context) {
		super(HttpUrlUtils.TAKEOUT_LIST, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		String res = new String(response);
		L.i("外卖商家详情response=" + res);
		mTakeListAllBean = new TakeListAllBean();
		takeList = new ArrayList<TakeListBean>();
		try {
			JSONObject jsonObject = new JSONObject(new String(response));

			// Any other state shows the server's chmsg. A key missing anywhere in the reply throws
			// JSONException, which is only printed, so mList stays unchanged and no message is
			// sent.
			if (jsonObject.getString("state").equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					TakeListBean eatListBean = new TakeListBean();
					JSONObject object = jsonArray.getJSONObject(i);
					eatListBean.setMenu_id(object.getString("menu_id"));
					eatListBean.setMenu_name(object.getString("menu_name"));
					eatListBean.setPrice(object.getString("price"));
					eatListBean.setDis_price(object.getString("dis_price"));
					eatListBean.setSales(object.getString("sales"));
					eatListBean.setDiscount(object.getString("discount"));
					eatListBean.setC_img(object.getString("c_img"));
					eatListBean.setMenu_type_ids(object
							.getString("menu_type_ids"));
					takeList.add(eatListBean);
				}
				mTakeListAllBean.setmTakeListBean(takeList);
				// 商家信息 List<String>
				JSONObject hotelInfo = jsonObject.getJSONObject("hotel_info");
				if (hotelInfo != null && !hotelInfo.equals("null")
						&& !hotelInfo.equals("")) {
					// The six strings sit at fixed positions 0 to 5: hotel_id, hotel_name,
					// hotel_pic, privilege, send_out and packing_fee. A reply without a hotel_info
					// object has already thrown at the getJSONObject call above.
					JSONObject hotelObject = jsonObject
							.getJSONObject("hotel_info");
					List<String> hotel = new ArrayList<String>();
					hotel.add(hotelObject.getString("hotel_id"));
					hotel.add(hotelObject.getString("hotel_name"));
					hotel.add(hotelObject.getString("hotel_pic"));
					hotel.add(hotelObject.getString("privilege"));
					hotel.add(hotelObject.getString("send_out"));
					hotel.add(hotelObject.getString("packing_fee"));
					mTakeListAllBean.setHotel_info(hotel);

				}

				allList = mTakeListAllBean.getMenu_type();
				// Categories become [menu_type_id, menu_type_name] pairs. When menu_type is JSON
				// null, optString gives "null" and an empty list is stored.
				allList = new ArrayList<List<String>>();
				// 如果menu_type为空
				if (jsonObject.optString("menu_type") == null
						|| jsonObject.optString("menu_type").equals("null")) {
				}

				else {
					JSONArray menuArray = new JSONArray(
							jsonObject.getString("menu_type"));
					for (int j = 0; j < menuArray.length(); j++) {
						JSONObject privilegeObject = menuArray.getJSONObject(j);
						List<String> list = new ArrayList<String>();
						list.add(privilegeObject.getString("menu_type_id"));
						list.add(privilegeObject.getString("menu_type_name"));
						allList.add(list);
					}
				}
				mTakeListAllBean.setMenu_type(allList);

				String count = jsonObject.getString("count");
				mTakeListAllBean.setCount(count);
				// The bean is skipped when mList already holds one equal to it, so a repeated
				// identical reply adds no second entry.
				if (!isExistBean(mTakeListAllBean))
					mList.add(mTakeListAllBean);
				Message message = mHandler.obtainMessage(1);
				mHandler.sendMessage(message);

			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs after success, a server error and a parse error alike, stopping both spinners
			// and redrawing the adapter from mList.
			if (mPrlv != null) {
				mPrlv.onRefreshComplete();
				mPrlv.onLoadMoreComplete();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		// A failed page is asked for again by the next load more, and the indicators stop as after
		// a reply.
		if (mPID != null) {
			// Example: loadMore moved mPID from "2" to "3". The failure sets it back to "2", so
			// the next loadMore asks for "3" again.
			mPID = String.valueOf(Integer.valueOf(mPID) - 1);
		}
		if (mPrlv != null) {
			mPrlv.onRefreshComplete();
			mPrlv.onLoadMoreComplete();
		}
	}

	@Override
	public void loadMore() {
		put("c_type", mType);
		// 每次加载完成之后需要将参数加一
		mPID = String.valueOf(Integer.valueOf(mPID) + 1);
		put("PID", mPID);

		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

	@Override
	public void refresh() {
	}

	/**
	 * Scans mList linearly with equals, and returns false for a null list or a null bean.
	 */
	private boolean isExistBean(TakeListAllBean bean) {
		if (mList == null || bean == null)
			return false;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).equals(bean))
				return true;
		}
		return false;
	}
}
