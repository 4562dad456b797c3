// Stand-in for afinal's AjaxParams (afinal is not served by any registry): the form fields of a
// FinalHttp request, kept in the order they were put.
package net.tsz.afinal.http;

import com.loopj.android.http.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes text fields only, while afinal's AjaxParams can also take files and streams.
 */
public class AjaxParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** The fields as android-async-http request params (used by FinalHttp). */
    public RequestParams toRequestParams() {
        return new RequestParams(params);
    }
}
