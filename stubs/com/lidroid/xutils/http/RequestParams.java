// Stand-in for xUtils' RequestParams (xUtils is not served by any registry): the body fields of
// an HttpUtils request, text or file, kept in the order they were added. A file makes the
// request multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds body fields only, while xUtils' class also takes headers and query string parameters.
 */
public class RequestParams {

    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
    }

    /** The fields' names, in order (used by HttpUtils). */
    public List<String> getNames() {
        return names;
    }

    /** The fields' values (String or File), in the order of getNames (used by HttpUtils). */
    public List<Object> getValues() {
        return values;
    }
}
