/*
 * Receives HttpManager results on the main thread: data text on success, the server message on
 * failure, or a bare error signal.
 */
package com.sydera.livewallpaper.model_comment.utils_http;

/**
 * HTTPManager 访问网络通用接口
 */

public interface HttpManagerListen{
    void onSucceed(String data);
    void onError();
    void onFailed(String errorMsg);
}
