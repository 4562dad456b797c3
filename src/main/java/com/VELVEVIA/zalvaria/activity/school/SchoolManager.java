/*
 * Fetches the school list from SCHOOL_LIST, appends every entry to the list given by setList, then
 * redraws the adapter. It never clears that list, so the caller clears it before a new query.
 * After a load it reads the cached "school" and sends message 2 with that id so the activity can
 * show its name. However the reply ends, pull refresh is completed and switched off.
 */
package com.VELVEVIA.zalvaria.activity.school;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.ACache;
import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.SchoolBean;
import com.VELVEVIA.zalvaria.bean.UserInfo;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolManager extends BasePostManager<SchoolBean> {

	private String mPID; 
	UserInfo userInfo = new UserInfo();
	
	private String keyword;

	public SchoolManager(Context context) {
		super(HttpUrlUtils.SCHOOL_LIST, context);
	}

	public String getmPID() {
		return mPID;
	}

	public void setmPID(String mPID) {
		this.mPID = mPID;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		L.i("Mml学校列表response->" + new String(response));
		try {
			JSONObject jObject = new JSONObject(new String(response));
			// A state other than "1" adds nothing; only the finally block runs.
			if (jObject.getString("state").equals("1")) {

				JSONArray jArray = jObject.getJSONArray("data");
				for (int i = 0; i < jArray.length(); i++) {
					SchoolBean schoolBean = new SchoolBean();
					JSONObject j = jArray.getJSONObject(i);
					schoolBean.setSchool_id(j.getString("school_id"));
					schoolBean.setSchool_name(j.getString("school_name"));
					schoolBean.setSchool_name_short(j.getString("school_name_short"));

					// Entries are appended in server order. A missing field throws JSONException,
					// which skips that entry and the rest but keeps the ones added before it.
					mList.add(schoolBean);

					userInfo.setSchool_id(j.getString("school_id"));
					userInfo.setSchool_name(j.getString("school_name"));

				}
				
				SchoolBean visitSchool =(SchoolBean) ACache.get(mContext).getAsObject("school");
				if( visitSchool != null){
					if( visitSchool.getSchool_id() != null){
						Message msg = mHandler.obtainMessage(2);
						// The cached id must be numeric, or parseInt throws NumberFormatException.
						msg.arg1 = Integer.parseInt( visitSchool.getSchool_id());
						mHandler.sendMessage(msg);
					}
				}
				
				mAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs alike after success, unreadable JSON or a non-"1" state.
			mPrlv.setDoRefreshOnUIChanged(false);
			mPrlv.onRefreshComplete();
			mPrlv.onLoadMoreComplete();
			mPrlv.setCanRefresh(false);
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		mPrlv.setDoRefreshOnUIChanged(false);
		mPrlv.onRefreshComplete();
		mPrlv.onLoadMoreComplete();
		mPrlv.setCanRefresh(false);
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void refresh() {
		
		// Repeats the request with the parameters already put.
		start();
	}

}
