/*
 * Turns a JSON array string into a list through Gson and catches every failure, so callers always
 * get a list back.
 */
package com.VELVEVIA.zalvaria.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON array parsing (JsonUtils handles single objects).
 */
public class JsonExplain {

    /**
     * Parses a JSON array into a new modifiable list, e.g.
     * explainListJson(str, OrderBean[].class). Empty or unparsable text gives an empty list,
     * never null.
     */
    public static <T> List<T> explainListJson(String json, Class<T[]> clazz) {
        List<T> list = new ArrayList<T>();
        if (json == null || json.length() == 0) {
            return list;
        }
        try {
            // Gson returns null for the literal null. A JSON object or bad syntax throws and is
            // caught, and both cases leave the list empty.
            T[] array = new Gson().fromJson(json, clazz);
            if (array != null) {
                list.addAll(Arrays.asList(array));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
