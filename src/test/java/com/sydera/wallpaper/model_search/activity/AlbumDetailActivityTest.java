/*
 * Opens an album from the Found tab's album strip and checks its header and paging. It also checks
 * the case where the album is opened with no network.
 */
package com.sydera.wallpaper.model_search.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.Screens;
import com.sydera.wallpaper.model_home.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sydera.wallpaper.model_category.fragment.HomeListsTest.scrollToEnd;
import static com.sydera.wallpaper.model_home.fragment.FoundFragmentTest.openFound;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void anAlbumShowsItsHeaderAndPagesItsVideos() throws Exception {
        // Starts the host before the Found tab loads anything.
        AppHost.start();
        HomeActivity home = openFound();
        ((LinearLayout) home.findViewById(R.id.lineAlbum)).getChildAt(0).performClick();
        // follow builds the screen that the tap started, after checking its class.
        AlbumDetailActivity album = SearchTest.follow(home, AlbumDetailActivity.class);
        RecyclerView videos = album.findViewById(R.id.recyclerView);
        // The count is one header row plus a first page of 20 videos.
        AppHost.until(() -> videos.getAdapter().getItemCount() == 1 + 20);
        assertEquals("精选合集", ((TextView) album.findViewById(R.id.txtAlbumName)).getText().toString());
        scrollToEnd(videos);
        // After scrolling to the end the count is one header plus 26 videos, so the second page
        // adds 6.
        AppHost.until(() -> videos.getAdapter().getItemCount() == 1 + 26);

        // opened with the network gone, the album takes its loading away
        ((LinearLayout) home.findViewById(R.id.lineAlbum)).getChildAt(0).performClick();
        // The same row is tapped again, and the album it starts is built while the network is
        // unavailable.
        Screens.openOffline(() -> SearchTest.follow(home, AlbumDetailActivity.class));
    }
}
