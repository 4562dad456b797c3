/*
 * Turns a JSON string into an instance of the given class using a new Gson, and returns null when
 * parsing throws.
 */
package com.VELVEVIA.zalvaria.utils;

import com.google.gson.Gson;

/**
 * json数据解析
 * 
 */
public class JsonUtils {
	private static final String TAG = "JsonUtils";

	/**
	 * JsonObject to Obj
	 * 
	 * @param jsonObject
	 * @param objClazz
	 * @return
	 */
	public static <T> T getObjFromeJONSOject(String jsonObject, Class<T> objClazz) {
		Gson gson = new Gson();
		try {
			return gson.fromJson(jsonObject, objClazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}

}
