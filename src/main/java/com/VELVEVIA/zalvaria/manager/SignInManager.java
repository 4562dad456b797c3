/*
 * Posts a sign-in to the SIGN endpoint. Calling refresh triggers the request through the base
 * class's start method. A state "1" reply sends message 3 to the caller's handler, while other
 * states show the server's chmsg text as a toast.
 */
package com.VELVEVIA.zalvaria.manager;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.bean.SignBean;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.ToastUtils;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInManager extends BasePostManager<SignBean> {

    public SignInManager(Context context) {
        super(HttpUrlUtils.SIGN, context);
    }

    @Override
    public void refresh() {
        // refresh is the only method in this class that starts a request; loadMore and onStart do
        // nothing.
        start();
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // The raw reply is logged before parsing, so malformed responses still appear in the log.
        L.i("签到response=" + new String(response));
        try {
            JSONObject mJsonObject = new JSONObject(new String(response));
            if (mJsonObject.getString("state").equals("1")) {
                // mHandler is used without a null check, so the caller must set one before calling
                // refresh.
                Message msg = mHandler.obtainMessage(3);
                mHandler.sendMessage(msg);
            } else {
                ToastUtils.showToast(mJsonObject.getString("chmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

    }
}
