/*
 * Holds the Activity and PayListener that the pay flow reports to. It forwards each lifecycle call
 * to HybridHttp with the stored Activity.
 */
package com.sydera.livewallpaper.hybrid;

import android.app.Activity;

import com.sydera.livewallpaper.http.PayListener;
import com.sydera.livewallpaper.utils.OtherUtils;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;

import org.xutils.x;

public class VqsManager {
    public static VqsManager vqsManager;
    private Activity activity;
    public static String PAY_STYLE = "0";

    /**
     * Creates the instance when OtherUtils.isEmpty reports it empty; later calls return the same
     * object.
     */
    public static VqsManager getInstance() {
        if (OtherUtils.isEmpty(vqsManager)) {
            vqsManager = new VqsManager();
        }
        return vqsManager;
    }

    public Activity getActivity() {
        return activity;
    }

    private PayListener payListener;

    public PayListener getPayListener() {
        return payListener;
    }

    /**
     * Must run before any pay request, since HybridHttp reads the listener through getPayListener.
     * It also initializes preferences, xUtils with the Application, and the payment plugins.
     */
    public void init(Activity activity,PayListener payListener) {
        this.activity = activity;
        this.payListener = payListener;
        SharedPreferencesUtils.initSharedPreferences(activity);
        x.Ext.init(activity.getApplication());
        HybridHttp.payInit(activity);
    }

    public void onResume() {
        HybridHttp.onResume(activity);
    }

    public void onPause() {
        HybridHttp.onPause(activity);
    }

    public void onStop() {
        HybridHttp.onStop(activity);
    }

    public void onDestroy() {
        HybridHttp.onDestroy(activity);
    }
}
