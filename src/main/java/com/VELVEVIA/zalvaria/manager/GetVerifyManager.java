/*
 * Requests an SMS verification code from the SMS endpoint, with a custom toast shown from onStart
 * until the reply parses. On state "1", it stores the reply's sid through setListStr so it can be
 * read back from mListStr, and it sends message 1 to mHandler when one is set. Other states show
 * chmsg. cancelToast stops the toast's timer.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.VELVEVIA.zalvaria.view.ToastCustom;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyManager extends BasePostManager<Object>{
	ToastCustom mToastCustom=null;
	public GetVerifyManager(Context context) {
		super(HttpUrlUtils.SMS, context);
	}

	@Override
	public void onStart() {
		mToastCustom= ToastCustom.makeText(mContext, "正在发送", 1000.0);
		mToastCustom.show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		L.i("Mml获取验证码response->"+new String(responseBody));
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			mToastCustom.cancel();
			String state = jsonObject.getString("state");
			if (state.equals("1")) {
				ToastUtils.showToast("发送成功，请注意查收！");
				// The sid goes into the base class's mListStr, where the caller can read it after
				// receiving message 1.
				super.setListStr(jsonObject.getString("sid"));
                L.i("msg="+jsonObject.getString("msg"));
				L.i("mListStr1="+jsonObject.getString("sid")+"  "+mListStr);
				// Unlike most managers here, this one treats the handler as optional; without one,
				// the sid is stored silently.
				if (mHandler!=null) {
					Message msg= mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
				}
			}else {
				ToastUtils.showToast(jsonObject.getString("chmsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
	}

	@Override
	public void loadMore() {
	}

	@Override
	public void refresh() {
	}
	
	/**
	 * Works on the toast made in onStart, so call it only after the request has started.
	 */
	public void cancelToast(){
		mToastCustom.cancelTimer();
	
	}

}
