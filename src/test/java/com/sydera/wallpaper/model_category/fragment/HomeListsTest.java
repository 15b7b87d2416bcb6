/*
 * Tests the home tab's lists, found by walking HomeActivity's fragments down to those hosted in
 * HomeFragment's child manager. Rows are reached through row(), which scrolls a position into view
 * and waits until it is bound before casting its holder. Expected titles come from AppHost.call
 * with cid 0 and types 1 and 3. One test checks paging and ad rows; the other checks reloading
 * after pages are lost offline.
 */
package com.sydera.wallpaper.model_category.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.Screens;
import com.sydera.wallpaper.model_category.adapter.RecommendAdapter;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.wallpaper.model_home.fragment.HomeFragment;
import com.sydera.wallpaper.model_video_detail.VideoPlayDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's lists: recommended (home list with ad rows), hot and ranked (all categories).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    /** Scrolls a list to its last row and lets it come to rest, as a finger does. */
    public static void scrollToEnd(RecyclerView list) throws Exception {
        // The last adapter position; for example, 21 rows give 20.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        // scrollToPosition only asks for a layout, so the wait lasts until the last row is bound.
        AppHost.until(() -> list.findViewHolderForAdapterPosition(last) != null);
        // A small smooth scroll after the jump gives the list real movement that comes to rest,
        // which is what the paging in the test below waits on.
        list.smoothScrollBy(0, 50);
    }

    /**
     * Every bound holder, ad rows included, is cast to RecommendAdapter.ViewHolder, so every list
     * read this way must use that adapter's holders.
     */
    public static RecommendAdapter.ViewHolder row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        AppHost.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (RecommendAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static RecyclerView list(HomeActivity home, Class<?> page) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                // Only fragments inside a HomeFragment's child manager are searched; a page hosted
                // elsewhere reaches the AssertionError.
                for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(fragment)) {
                        return fragment.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
        }
        throw new AssertionError(page + " not hosted");
    }

    private static String firstTitle(String type) throws Exception {
        // cid 0 is the all-categories query, and type selects heat (1) or ranking (3).
        JsonArray rows = AppHost.call("wp/category/detail", "time", "1", "cid", "0", "page", "1", "type", type).getAsJsonArray();
        return rows.get(0).getAsJsonObject().get("title").getAsString();
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void homeListsLostToTheNetworkLoadAgain() throws Exception {
        AppHost.start();
        Screens.openOffline(AppHost::startHome);
        HomeActivity home = AppHost.startHome();
        RecyclerView recommend = list(home, RecommendFragment.class);
        RecyclerView ranking = list(home, RankingFragment.class);
        // The first pages must be in: 21 rows for recommended and 20 for ranking.
        AppHost.until(() -> recommend.getAdapter().getItemCount() == 21 && ranking.getAdapter().getItemCount() == 20);
        Screens.pageAfterALoss(recommend);
        // Row 21 is the first row of the page that loaded again after the loss.
        assertEquals("猫咪日常 #21", row(recommend, 21).txtVideoName.getText().toString());
        Screens.pageAfterALoss(ranking);
        JsonArray second = AppHost.call("wp/category/detail", "time", "1", "cid", "0", "page", "2", "type", "3").getAsJsonArray();
        // The ranking page appended after its 20 rows must start with the server's second page.
        assertEquals(second.get(0).getAsJsonObject().get("title").getAsString(), row(ranking, 20).txtVideoName.getText().toString());
    }

    @Test
    public void homeListsLoadAndPageWithAdRows() throws Exception {
        AppHost.start();
        HomeActivity home = AppHost.startHome();
        RecyclerView recommend = list(home, RecommendFragment.class);
        AppHost.until(() -> recommend.getAdapter().getItemCount() == 21);
        RecommendAdapter.ViewHolder ad = row(recommend, 4);
        // The ad row's container gets exactly one child once its ad has loaded.
        AppHost.until(() -> ad.container.getChildCount() == 1);
        assertTrue(ad.container.getChildAt(0) instanceof NativeExpressADView);
        // On the ordinary row after it, the ad container is hidden.
        assertFalse(row(recommend, 5).container.isShown());
        assertEquals("星空延时 #5", row(recommend, 5).txtVideoName.getText().toString());
        scrollToEnd(recommend);
        // Only that the count grew past 21 is checked, not the new page's size.
        AppHost.until(() -> recommend.getAdapter().getItemCount() > 21);
        assertEquals("猫咪日常 #21", row(recommend, 21).txtVideoName.getText().toString());

        RecyclerView heat = list(home, HeatFragment.class);
        RecyclerView ranking = list(home, RankingFragment.class);
        AppHost.until(() -> heat.getAdapter().getItemCount() == 20 && ranking.getAdapter().getItemCount() == 20);
        assertEquals(firstTitle("1"), row(heat, 0).txtVideoName.getText().toString());
        assertEquals(firstTitle("3"), row(ranking, 0).txtVideoName.getText().toString());

        row(heat, 3).itemView.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayDetailActivity.class.getName(), play.getComponent().getClassName());
        // The tapped position 3 and page 1 travel as extras to the player screen.
        assertEquals(3, play.getIntExtra("position", -1));
        assertEquals(1, play.getIntExtra("page", -1));
    }
}
