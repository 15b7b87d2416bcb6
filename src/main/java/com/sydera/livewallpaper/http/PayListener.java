/*
 * Payment outcomes for the app; in HybridHttp only PayFailure is called.
 */
package com.sydera.livewallpaper.http;

public interface PayListener {

    void PaySuccess(String result);

    void PayCancel(String result);

    void PayFailure(String result);
}
