/*
 * Loads takeaway shops from HttpUrlUtils.TAKEOUT_SHOPS one page at a time. loadMore adds one to
 * the page number mPID and resends it with c_type mType, so both must be set before the first
 * loadMore. onSuccess reads the "ad" array into a list of [t_img, url] pairs for getImgUrl. It
 * also turns each "data" shop into a TakeBean with its privileges as [price, save, des] triples,
 * appends shops not already in mList, and sends message 1. The finally block ends the pull list's
 * loading state and refreshes the adapter.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.Contants;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.TakeBean;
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

/**
 * 外卖
 * 
 */
public class TakeManager extends BasePostManager<TakeBean> {

	/**
	 * Page number kept as decimal text, e.g. "1" becomes "2" on the next loadMore.
	 */
	private String mPID;
	private String mType;
	List<List<String>> allList;
	/**
	 * Ad entries as two-element lists: image first, then link.
	 */
	List<List<String>> imgAllList;
	
	public String getmPID() {
		return mPID;
	}

	public void setmPID(String mPID) {
		this.mPID = mPID;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public TakeManager(Context context) {
		super(HttpUrlUtils.TAKEOUT_SHOPS, context);
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		String res = new String(response);
		L.i("外卖response=" + res);
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				
				// Rebuilt on every successful reply, so ads are replaced while shops accumulate in
				// mList.
				imgAllList=new ArrayList<List<String>>();//图片的集合
				//图集
				JSONArray jsonImg=jsonObject.getJSONArray("ad");
				for (int k = 0; k < jsonImg.length(); k++) {//图片数据
					String imgStr=jsonImg.getString(k);
					// Each ad entry is read as a string and parsed again as its own object before
					// t_img and url are taken.
					JSONObject jsonStrImg=new JSONObject(imgStr);
					List<String> imgList=new ArrayList<String>();
					imgList.add(jsonStrImg.getString("t_img"));
					imgList.add(jsonStrImg.getString("url"));
					imgAllList.add(imgList);
				}
				setImgUrl(imgAllList);
				
				for (int i = 0; i < jsonArray.length(); i++) {
					TakeBean eatBean = new TakeBean();

					JSONObject object = jsonArray.getJSONObject(i);
					eatBean.setHotel_id(object.getString("hotel_id"));
					eatBean.setHotel_name(object.getString("hotel_name"));
					eatBean.setHotel_pic(object.getString("hotel_pic"));
					eatBean.setMonth_sales(object.getString("month_sales"));
					eatBean.setSend_out(object.getString("send_out"));
					eatBean.setShipping_time(object.getString("shipping_time"));
					eatBean.setSales(object.getString("sales"));
					eatBean.setPacking_fee(object.getString("packing_fee"));
					
					allList=eatBean.getPrivilege();
					//优惠信息的二维集合
					allList=new ArrayList<List<String>>();
					// optString gives the text "null" for a JSON null, which is skipped and leaves
					// an empty privilege list. Otherwise the value is parsed as an array, e.g.
					// [{"price":"20","save":"5","des":"x"}] becomes [["20","5","x"]].
					if(object.optString("privilege")!=null && !object.optString("privilege").equals("null")){
						L.i("000=" + object.getString("privilege"));
						JSONArray privilegeArray = new JSONArray(object.getString("privilege"));
						for (int j = 0; j < privilegeArray.length(); j++) {
							JSONObject privilegeObject = privilegeArray.getJSONObject(j);
							List<String> list=new ArrayList<String>();
							list.add(privilegeObject.getString("price"));
							list.add(privilegeObject.getString("save"));
							list.add(privilegeObject.getString("des"));
							allList.add(list);
						}
					}
					eatBean.setPrivilege(allList);
					
					// Duplicates are judged by TakeBean.equals, so a shop seen on an earlier page
					// is not added again.
					if (!isExistBean(eatBean)) {
						mList.add(eatBean);
					}
				}
				
				// Sent only after both the ad list and mList are updated, so the handler sees the
				// full result.
				Message msg1 = mHandler.obtainMessage(1);
				mHandler.sendMessage(msg1);

			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {

			e.printStackTrace();
		} finally {
			// Runs even when parsing throws; notifyDataSetChanged is called only when mPrlv is
			// set, so mAdapter must be set whenever mPrlv is.
			if (mPrlv != null) {
				mPrlv.onRefreshComplete();
				mPrlv.onLoadMoreComplete();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		// Unlike the other managers, a failed request shows the network notice.
		ToastUtils.showToast(Contants.HTTP_FAIL_NOTICE_NETWORK);
	}

	@Override
	public void loadMore() {
		put("c_type", mType);
		// mPID must hold a decimal number, e.g. "3" becomes "4"; a null or non-numeric mPID makes
		// Integer.valueOf throw NumberFormatException before any request is sent.
		mPID=String.valueOf(Integer.valueOf(mPID).intValue()+1);
		put("PID", mPID);
		// Runs after both parameters are put and before start(), so the request goes out with the
		// new page.
		ManagerUtil.setManagerInfo(mContext, this);
		start();
	}

	@Override
	public void refresh() {

	}
	
	// 判断该bean在集合中是否已存在
	private boolean isExistBean(TakeBean bean) {
		// Linear scan that stops at the first equal shop; a null list or null bean gives false.
		boolean result = false;
		if (mList != null && bean != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).equals(bean)) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	public void setImgUrl(List<List<String>> list) {
		imgAllList=list;
	}
	
	public List<List<String>> getImgUrl() {
		return imgAllList;
	}
	
}
