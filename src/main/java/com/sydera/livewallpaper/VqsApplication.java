/*
 * Application class: keeps the application context in a static field before running
 * MyApplication's start.
 */
package com.sydera.livewallpaper;

import android.content.Context;

import com.sydera.livewallpaper.app.MyApplication;

/**
 * The application: MyApplication's start, plus the app-wide context that the screens read.
 */
public class VqsApplication extends MyApplication {

    public static Context context;

    @Override
    public void onCreate() {
        // Set before super.onCreate, so the context is already non-null while MyApplication's
        // start runs.
        context = getApplicationContext();
        super.onCreate();
    }
}
