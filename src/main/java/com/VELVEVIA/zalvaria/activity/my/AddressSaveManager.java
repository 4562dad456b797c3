/*
 * Sends add, edit, delete and default-address changes to the MY_ADDRESS_EDIT endpoint, collecting
 * the request parameters with put before calling start. setAddress must come before
 * commitUpdate("edit") or uploadDefaultValue, because both read the stored address's id. action
 * and isNotFinish record which call ran, so onSuccess can choose between a delete toast, saving
 * and closing the activity, or only setting its result.
 */
package com.VELVEVIA.zalvaria.activity.my;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.AddressBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ManagerUtil;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSaveManager extends BasePostManager<Object> {

	public AddressSaveManager(Context ctx) {
		super(HttpUrlUtils.MY_ADDRESS_EDIT, ctx);
	}
	/**
	 * Once a default-address call sets this to false it is never set back, so later saves on the
	 * same instance keep the activity open.
	 */
	boolean isNotFinish = true;
	private AddressBean address;
	private String action;
	public AddressBean getAddress() {
		return address;
	}

	public void setAddress(AddressBean address) {
		put("room", address.getRoom());
		put("consignee", address.getConsignee());
		put("phone", address.getPhone());
		put("build_id", address.getBuild_id());
		put("school_id", address.getSchool_id());
		ManagerUtil.setManagerInfo(mContext, this);
		this.address = address;
	}

	public void commitDel(String addressId) {
		put("del", "1");
		put("address_id", addressId);
		action = "delete";
		start();
	}

	public void commitUpdate(String action) {
		// Only "edit" adds address_id; any other action sends just the fields put by setAddress.
		if (action.equals("edit")) {
			put("address_id", address.getAddress_id());
		}
		put("oper", action);
		put("auto", "0");
		this.action = action;
		start();
	}

	public void uploadDefaultValue(String action) {
		isNotFinish = false;
		put("address_id", address.getAddress_id());
		put("oper", action);
		// auto is "1" only here; every other update sends "0".
		put("auto", "1");
		this.action = action;
		start();
	}

	public void uploadDefaultNot(String action) {
		isNotFinish = false;
		put("oper", action);
		put("auto", "0");
		this.action = action;
		start();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(int i, Header[] headers, byte[] bytes) {
		try {
			String json = new String(bytes);
			Log.d("ImageLoader",json);
			JSONObject obj = new JSONObject(new String(bytes));
			String status = obj.getString("state");
			if (status.equals("1")) {
				// mContext must be an Activity. The cast runs before the delete check, so a delete
				// needs one too.
				Activity activity = (Activity)mContext;
				if(action!=null&&action.equals("delete")){
					ToastUtils.showToast("已经删除");
					mHandler.sendEmptyMessage(1);
					return;
				}

				if (isNotFinish) {
					ToastUtils.showToast("地址已经保存.");
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					ToastUtils.showToast("默认地址已修改");
					activity.setResult(Activity.RESULT_OK);
				}
			} else {
				String ch = obj.getString("chmsg");
				ToastUtils.showToast(ch);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int i, Header[] headers, byte[] bytes, Throwable throwable) {

	}

	@Override
	public void loadMore() {

	}

	@Override
	public void refresh() {

	}
}
