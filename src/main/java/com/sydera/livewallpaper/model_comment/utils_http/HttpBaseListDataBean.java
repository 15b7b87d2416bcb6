/*
 * Holds a reply's error code, message and list payload. No member here assigns the fields, so they
 * get their values from outside this class.
 */
package com.sydera.livewallpaper.model_comment.utils_http;

import java.util.List;

/**
 * Answer envelope whose data is a list: error 0 ok, 1 failed with msg.
 */
public class HttpBaseListDataBean {

    private int error;
    private String msg;
    private List<Object> data;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Elements are untyped Objects, so callers convert each one themselves.
     */
    public List<Object> getData() {
        return data;
    }
}
