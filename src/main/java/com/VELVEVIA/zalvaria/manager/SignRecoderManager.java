/*
 * Fetches sign-in records from HttpUrlUtils.SIGN_RECODER and reads the JSON reply in one of two
 * modes, chosen by whether the inherited mList is set. With a list, each "data" entry becomes a
 * SignBean appended to it. Without one, only the consecutive-day "count" is kept, and message 2 is
 * posted so the handler can call getContinuous. The pull list is told that refresh and load-more
 * are done whatever the reply was.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.SignBean;
import com.VELVEVIA.zalvaria.tool.TimeConvertTool;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到记录管理
 * 
 */
public class SignRecoderManager extends BasePostManager<SignBean> {

	/**
	 * Consecutive-day count from the last reply handled without a list; it stays "" until then.
	 */
	private String continuous="";
	
	public SignRecoderManager(Context context) {
		super(HttpUrlUtils.SIGN_RECODER, context);
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("签到记录response=" + new String(response));
		try {
			JSONObject jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (mList!=null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						SignBean signBean=new SignBean();
						JSONObject object = jsonArray.getJSONObject(i);
						signBean.setCount(object.getString("point"));
						// Appending "000" scales the timestamp text by 1000 before it is turned
						// into month and day, e.g. "1500000000" becomes "1500000000000".
						signBean.setAddtime(TimeConvertTool.convertMonthAndDay(object.getString("addtime")+"000"));
						mList.add(signBean);
						L.i("signBean="+signBean);
					}
				} else {
					//获取连续天数
					continuous = jsonObject.getString("count");
					setContinuous(continuous);
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		} finally {
			// Inside finally, so the list's loading indicators stop even when parsing throws.
			if (mPrlv != null) {
				mPrlv.onRefreshComplete();
				mPrlv.onLoadMoreComplete();
			}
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
		// mList must be non-null here; it is cleared first so the reload repopulates the list
		// instead of appending to old rows.
		mList.clear();
		start();
	}
	
	/**
	 * Besides storing the value, this sends message 2 so the handler knows a new count can be
	 * read.
	 */
	public void setContinuous(String continuous) {
		this.continuous = continuous;
		Message msg = mHandler.obtainMessage(2);
		mHandler.sendMessage(msg);
	}
	
	public String getContinuous() {
		return continuous;
	}

}
