/*
 * Sends requests through xutils' x.http(). Each map entry becomes a query parameter for Get or a
 * form field for Post. DownLoadFile saves the response body to the given path. Results reach only
 * the caller's callback.
 */
package com.sydera.livewallpaper.utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * Calls to the older server over xutils: fields go in the query (GET) or the form (POST); the
 * callback gets the body as it came.
 */
public class HttpUtil {

    public static void Get(String url, Map<String, Object> map, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, Object> field : map.entrySet()) {
            // String.valueOf turns every value into text, so a null value is sent as the text
            // "null".
            params.addQueryStringParameter(field.getKey(), String.valueOf(field.getValue()));
        }
        x.http().get(params, callback);
    }

    public static void Post(String url, Map<String, Object> map, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, Object> field : map.entrySet()) {
            params.addBodyParameter(field.getKey(), String.valueOf(field.getValue()));
        }
        x.http().post(params, callback);
    }

    public static void DownLoadFile(String url, String path, Callback.CommonCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        // With a save path set, the body is written to that file and the callback receives a File
        // rather than a string.
        params.setSaveFilePath(path);
        x.http().get(params, callback);
    }
}
