/*
 * Posts the chosen school to the CHOOSE_SCHOOL endpoint behind a loading dialog and reports back
 * through the shared handler. onStart shows the dialog and each reply hides it. A reply with state
 * "1" sends message 1 and marks the stored school id in the SchoolAdapter; any other state,
 * unreadable JSON or a failed request sends message 101. The adapter, handler and id must be set
 * before start.
 */
package com.VELVEVIA.zalvaria.activity.school;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.DialogUtils;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSchoolManager extends BasePostManager<Object> {

	Dialog mDialog = null;
	/**
	 * Stays 0 until setChoosedSchoolId is called; with 0, the adapter leaves the rows' checkmarks
	 * as they are.
	 */
	int mChoosedSchoolId = 0;

	public ChooseSchoolManager(Context context) {
		super(HttpUrlUtils.CHOOSE_SCHOOL, context);
		mDialog = DialogUtils.createLoadingDialog(context, "");
	}

	@Override
	public void onStart() {
		mDialog.show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		
		L.i("设置学校response="+new String(response));
		mDialog.hide();
		try {
			final JSONObject jsonObject = new JSONObject(new String(response));
			if (jsonObject.getString("state").equals("1")) {
				Message message = mHandler.obtainMessage(1);
				mHandler.sendMessage(message);
				((SchoolAdapter) mAdapter).setChoosedSchoolId(mChoosedSchoolId);
			} else {
				// The server's chmsg text is shown to the user before the refresh is ended.
				ToastUtils.showToast("异常：" + jsonObject.getString("chmsg"));
				Message message = mHandler.obtainMessage(101);
				mHandler.sendMessage(message);
			}
		} catch (JSONException e) {
			Message message = mHandler.obtainMessage(101);
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		mDialog.hide();
		Message message = mHandler.obtainMessage(101);
		mHandler.sendMessage(message);
	}

	@Override
	public void loadMore() {
		
	}

	@Override
	public void refresh() {
		
	}

	public void dismissDialog() {
		mDialog.dismiss();
	}

	public void setChoosedSchoolId(int choosedSchoolId) {
		mChoosedSchoolId = choosedSchoolId;
	}
	
}
