/*
 * Base for full-screen screens, with no title bar and no status bar.
 */
package com.sydera.livewallpaper.byl_base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen base of the screens: no title, no status bar.
 */
public class BaseFullActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings come before super.onCreate; Android requires window features to be
        // requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}
