package com.sydera.livewallpaper;

import android.os.Bundle;

import com.sydera.livewallpaper.byl_base.BaseFullActivity;

/**
 * The hub the splash opens.
 */
public class MainActivity extends BaseFullActivity {

    /** True points the API at the test host (see URLContent). */
    public static boolean isTest = false;
    /** True holds the feed's playback back: startPlay returns at once. */
    public static boolean canPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
    }
}
