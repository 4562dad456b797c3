// Stand-in for afinal's FinalHttp (afinal is not served by any registry). Posts a form through
// android-async-http and hands the answer to the AjaxCallBack on the UI thread: the body as a
// String on success, the cause, status and body text on failure.
package net.tsz.afinal;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Offers post alone; afinal's FinalHttp also has get, put, delete and download.
 */
public class FinalHttp {

    private static AsyncHttpClient sClient;

    private static synchronized AsyncHttpClient client() {
        if (sClient == null) {
            sClient = new AsyncHttpClient();
        }
        return sClient;
    }

    @SuppressWarnings("unchecked")
    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
        client().post(url, params == null ? null : params.toRequestParams(),
                new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (cb != null) {
                            cb.onSuccess(text(responseBody, getCharset()));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        if (cb != null) {
                            String body = text(responseBody, getCharset());
                            if (body.length() == 0 && error != null && error.getMessage() != null) {
                                body = error.getMessage();
                            }
                            cb.onFailure(error, statusCode, body);
                        }
                    }
                });
    }

    private static String text(byte[] body, String charset) {
        if (body == null) {
            return "";
        }
        try {
            return new String(body, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }
}
