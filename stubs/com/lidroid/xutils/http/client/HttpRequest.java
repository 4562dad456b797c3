// Stand-in for xUtils' HttpRequest (xUtils is not served by any registry); only its nested
// HttpMethod enum is used, to name the method of HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * POST is the only constant, while xUtils' enum also has GET, PUT, DELETE and others.
         */
        POST
    }
}
