/*
 * Drives a CallFloatingView from start commands. The view is created once when the service starts,
 * and each command passes the caller's number and operator. "show" lays the view out and starts
 * its video, "hide" clears it, and destroying the service clears it too.
 */
package com.sydera.wallpaper.model_call.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.sydera.wallpaper.model_call.CallFloatingView;

public class CallFloatService extends Service {
    private CallFloatingView callFloatingView;

    public CallFloatService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        callFloatingView = new CallFloatingView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callFloatingView != null) {
            callFloatingView.clearView();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a restart by the system, is ignored.
        if (intent != null) {
            String action = intent.getStringExtra("action");
            // Appending "" turns a missing extra into the text "null" instead of a null reference.
            String number = intent.getStringExtra("number") + "";
            String operator = intent.getStringExtra("operator") + "";
            callFloatingView.setCallInfo(number, operator);
            if ("show".equals(action)) {
                // Layout parameters are set before the videos start.
                callFloatingView.setViewLayoutParams();
                String path = intent.getStringExtra("video");
                if (TextUtils.isEmpty(path)) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/WallPaperVideo/video/frist.mp4";
                }
                callFloatingView.startVideos();
            } else if ("hide".equals(action)) {
                callFloatingView.clearView();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
