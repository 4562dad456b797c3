// Stand-in for xUtils' ResponseInfo (xUtils is not served by any registry): the answer handed to
// RequestCallBack.onSuccess; result is the body.
package com.lidroid.xutils.http;

/**
 * Carries only the result; xUtils' ResponseInfo also has the status code and headers.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
