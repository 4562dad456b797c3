// Stand-in for xUtils' HttpException (xUtils is not served by any registry): why an HttpUtils
// request failed, with the HTTP status (0 when no answer came).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
