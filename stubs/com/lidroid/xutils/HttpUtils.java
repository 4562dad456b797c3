// Stand-in for xUtils' HTTP helper (xUtils is not served by any registry). send() makes a real
// POST through android-async-http (the app only POSTs): the params go as a form,
// multipart/form-data when a file is among them.
// The answer reaches the RequestCallBack on the UI thread, the body as a String.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class HttpUtils {

    private static AsyncHttpClient sClient;

    public HttpUtils() {
    }

    private static synchronized AsyncHttpClient client() {
        if (sClient == null) {
            sClient = new AsyncHttpClient();
        }
        return sClient;
    }

    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        final RequestCallBack<Object> cb = (RequestCallBack<Object>) callBack;
        final Looper main = Looper.getMainLooper();
        com.loopj.android.http.RequestParams form = new com.loopj.android.http.RequestParams();
        if (params != null) {
            List<String> names = params.getNames();
            List<Object> values = params.getValues();
            for (int i = 0; i < names.size(); i++) {
                Object value = values.get(i);
                if (value instanceof File) {
                    try {
                        form.put(names.get(i), (File) value);
                    } catch (FileNotFoundException e) {
                        final HttpException error = new HttpException(0, "file not found: " + value, e);
                        if (cb != null) {
                            new Handler(main).post(new Runnable() {
                                @Override
                                public void run() {
                                    cb.onFailure(error, error.getMessage());
                                }
                            });
                        }
                        return;
                    }
                } else {
                    form.put(names.get(i), (String) value);
                }
            }
        }
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(main) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (cb != null) {
                    cb.onSuccess(new ResponseInfo<Object>(text(responseBody, getCharset())));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (cb != null) {
                    String body = text(responseBody, getCharset());
                    String msg = body.length() > 0 ? body
                            : error != null && error.getMessage() != null ? error.getMessage()
                            : "HTTP " + statusCode;
                    cb.onFailure(new HttpException(statusCode, msg, error), msg);
                }
            }
        };
        // The method argument is ignored here and every request goes out as a POST, unlike xUtils,
        // whose send uses the HttpMethod it is given.
        client().post(url, form, handler);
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
