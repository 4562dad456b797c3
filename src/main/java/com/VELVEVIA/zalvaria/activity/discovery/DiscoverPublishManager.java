/*
 * Sends a new discover post and shows a loading dialog while the request runs. onStart shows the
 * dialog, and onSuccess and onFailed hide it. A JSON reply with state "1" sends message 82 to the
 * caller's handler, and any other state toasts the server's "msg". dismissDialog lets the owning
 * screen release the dialog when it is destroyed.
 */
package com.VELVEVIA.zalvaria.activity.discovery;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.DialogUtils;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverPublishManager extends BasePostManager<Object> {
	
	Dialog mProgressDlg = null;

	public DiscoverPublishManager(Context context) {
		super(HttpUrlUtils.DISCOVER_PUBLISH, context);
		
		// The dialog is built once with empty text and reused for every request. The callbacks
		// only hide it, and dismissDialog is what dismisses it.
		mProgressDlg = DialogUtils.createLoadingDialog(context, "");
	}

	@Override
	public void onStart() {
		mProgressDlg.show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		mProgressDlg.hide();
		try {
			JSONObject object = new JSONObject(new String(responseBody));
			
			if(object.getString("state").equals("1")){
				Message mess = new Message();
				mess.what = 82;
				mHandler.sendMessage(mess);
			}else{
				// A failing reply without a "msg" key throws JSONException here, so the user sees
				// no toast, only a logged trace.
				ToastUtils.showToast(object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		mProgressDlg.hide();
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void refresh() {

	}

	public void dismissDialog(){
		mProgressDlg.dismiss();
	}

}
