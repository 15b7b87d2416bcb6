/*
 * Holds a reply's error code, message and single payload. No member here assigns the fields.
 */
package com.sydera.livewallpaper.model_comment.utils_http;

/**
 * Answer envelope whose data is an object: error 0 ok, 1 failed with msg.
 */
public class HttpBaseObjectDataBean {

    private int error;
    private String msg;
    private Object data;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Untyped, so callers convert it to the expected model.
     */
    public Object getData() {
        return data;
    }
}
