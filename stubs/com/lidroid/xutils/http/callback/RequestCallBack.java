// Stand-in for xUtils' RequestCallBack (xUtils is not served by any registry): the answer of an
// HttpUtils request, delivered on the UI thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Has no onStart or onLoading progress hooks, which xUtils' class has and calls.
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** @param msg the answer body, or the cause's message when there is no body */
    public abstract void onFailure(HttpException error, String msg);
}
