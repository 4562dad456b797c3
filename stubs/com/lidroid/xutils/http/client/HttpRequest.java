// Stand-in for xUtils' HttpRequest (xUtils is not served by any registry); only its nested
// HttpMethod enum is used, to name the method of HttpUtils_2.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
