/*
 * BasePostManager supplies the request, mList and mHandler, and onSuccess is the only method that
 * does anything here. onStart, onFailed, loadMore and refresh are empty, so a failed request sends
 * no message and the screen keeps whatever it already shows.
 */
package com.VELVEVIA.zalvaria.breakfast;

import android.content.Context;
import android.os.Message;

import com.VELVEVIA.zalvaria.base.BasePostManager;
import com.VELVEVIA.zalvaria.utils.HttpUrlUtils;
import com.VELVEVIA.zalvaria.utils.JsonExplain;
import com.nostra13.universalimageloader.utils.L;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the breakfast buildings of the school_id parameter into the caller's list and sends
 * message 1.
 */
public class BreakFastManager extends BasePostManager<BreakFastBean> {

    public BreakFastManager(Context context) {
        super(HttpUrlUtils.BREAKFAST_BUILD, context);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // Decodes the reply bytes with the platform default charset and then logs the raw reply.
        String res = new String(response);
        L.i("BreakFast楼栋=" + res);
        try {
            JSONObject jsonObject = new JSONObject(res);
            // Only state "1" appends the buildings of data.list and sends message 1, also for an
            // empty list. Any other state or malformed JSON leaves the list as it is.
            if (jsonObject.getString("state").equals("1")) {
                String listStr = jsonObject.getJSONObject("data").optString("list");
                // addAll appends and nothing here clears the list, so a second successful request
                // lists each building twice.
                mList.addAll(JsonExplain.explainListJson(listStr, BreakFastBean[].class));
                // The message carries no object, so the buildings reach the screen only through
                // mList.
                Message message = mHandler.obtainMessage(1);
                mHandler.sendMessage(message);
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
