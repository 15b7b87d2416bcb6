/*
 * Builds flat JSONObjects from string varargs, either under fixed one-letter keys by position or
 * from alternating key and value pairs.
 */
package com.sydera.livewallpaper.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * String2JsonABC takes at most ten values, since index ten has no key.
	 */
	public static String[] key = { "a", "b", "c", "d", "e", "f", "g", "h", "i",
			"j" };

	/**
	 * 封装Json字符串
	 * 
	 * @param parameter
	 *            按顺序存储的值，键依次为key中的a、b、c…… 例如：下标0的键就是a，下标1的键就是b
	 */
	public static JSONObject String2JsonABC(String... parameter) {
		JSONObject jsonStr = new JSONObject();
		try {
			for (int i = 0; i < parameter.length; i++) {
				jsonStr.put(key[i], parameter[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * 封装Json字符串
	 * 
	 * @param parameter
	 *            键值对依次排列，偶数下标为键，其后一个为值
	 */
	public static JSONObject String2Json(String... parameter) {
		JSONObject jsonStr = new JSONObject();
		try {
			for (int i = 0; i < parameter.length; i += 2) {
				// The count must be even, or the last key has no value; a repeated key keeps the
				// later value.
				jsonStr.put(parameter[i], parameter[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
}
