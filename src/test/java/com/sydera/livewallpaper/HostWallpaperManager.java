/*
 * A Robolectric shadow that replaces WallpaperManager.clear() with a counter, so tests can check
 * how often the app cleared the wallpaper.
 */
package com.sydera.livewallpaper;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's wallpaper manager under Robolectric: its own shadow for WallpaperManager names a
 * class that SDK 35 lacks, so this one stands in for what the app calls. clear() counts the
 * clears.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {

    /**
     * Static, and never reset anywhere in this class.
     */
    public static int clears;

    @Implementation
    protected void clear() {
        clears++;
    }
}
