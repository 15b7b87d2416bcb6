/*
 * Opens the discover tab and checks the hot tags and albums it fills once its data arrives.
 * openFound is public and static so other tests can reuse it; it does not call AppHost.start() and
 * expects the caller to have done so, as the test here does first.
 */
package com.sydera.wallpaper.model_home.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_home.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {

    /** Starts the hub and opens the discover tab once its data is shown. */
    public static HomeActivity openFound() throws Exception {
        HomeActivity home = AppHost.startHome();
        home.findViewById(R.id.tabFound).performClick();
        // Applies the tab transaction so that lineAlbum is found in the discover tab now shown.
        ShadowLooper.idleMainLooper();
        LinearLayout albums = home.findViewById(R.id.lineAlbum);
        // The rows are filled only after the data arrives, so having album children is the sign
        // that the tab is ready.
        AppHost.until(() -> albums.getChildCount() > 0);
        return home;
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void discoverShowsHotTagsAndAlbums() throws Exception {
        AppHost.start();
        HomeActivity home = openFound();
        LinearLayout tags = home.findViewById(R.id.lineHotTag);
        LinearLayout albums = home.findViewById(R.id.lineAlbum);
        assertEquals(6, tags.getChildCount());
        assertEquals("治愈", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(3, albums.getChildCount());
        // Album entries read as the name, a dot and the video count, here the second album with 7
        // videos.
        assertEquals("萌宠乐园 · 7个视频", ((TextView) albums.getChildAt(1)).getText().toString());
    }
}
