/*
 * Tests the category flow that starts from the home screen. Tapping the category entry starts
 * CategoryActivity, whose grid is compared row by row with the names AppHost.call returns for
 * "wp/category/list". Opening the third category builds CategoryDetailActivity, whose heat and
 * ranking fragments are compared with "wp/category/detail" for cid 3 and types 1 and 3. Finally
 * the grid is opened offline to check that its loading dialogs go.
 */
package com.sydera.wallpaper.model_category.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.Screens;
import com.sydera.wallpaper.model_category.fragment.HeatFragment;
import com.sydera.wallpaper.model_category.fragment.HomeListsTest;
import com.sydera.wallpaper.model_category.fragment.RankingFragment;
import com.sydera.wallpaper.model_home.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void theCategoryGridListsTheServersCategoriesAndOneOpensItsOwnLists() throws Exception {
        AppHost.start();
        HomeActivity home = AppHost.startHome();
        home.findViewById(R.id.txtCategory).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Built from the intent home started, so the extras match the real flow; the same intent
        // is reused for the offline opening at the end.
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        RecyclerView grid = categories.findViewById(R.id.recyclerView);
        JsonArray served = AppHost.call("wp/category/list", "time", "1").getAsJsonArray();
        AppHost.until(() -> grid.getAdapter().getItemCount() == served.size());
        for (int i = 0; i < served.size(); i++) {
            // Each row's view holder has to be laid out here; a row not laid out gives null and
            // fails.
            TextView name = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtCategoryName);
            assertEquals(served.get(i).getAsJsonObject().get("name").getAsString(), name.getText().toString());
        }

        // The third row opens the category queried below as cid 3.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        assertEquals("萌宠", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView list = null;
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof HeatFragment || page instanceof RankingFragment)) continue;
            // list keeps the last matching fragment's list for the click after the loop; it stays
            // null if neither fragment is hosted.
            RecyclerView rows = list = page.getView().findViewById(R.id.recyclerView);
            JsonArray videos = AppHost.call("wp/category/detail", "time", "1", "cid", "3", "page", "1",
                    "type", page instanceof HeatFragment ? "1" : "3").getAsJsonArray();
            AppHost.until(() -> rows.getAdapter().getItemCount() == videos.size());
            for (int i = 0; i < videos.size(); i++) {
                assertEquals(videos.get(i).getAsJsonObject().get("title").getAsString(),
                        HomeListsTest.row(rows, i).txtVideoName.getText().toString());
            }
        }
        HomeListsTest.row(list, 0).itemView.performClick();
        // The row click must carry cid 3, since the default of 0 would fail.
        assertEquals(3, shadowOf(detail).getNextStartedActivity().getIntExtra("cid", 0));

        // opened with the network gone, the grid takes its loading away
        Screens.openOffline(() -> Robolectric.buildActivity(CategoryActivity.class, next).setup().get());
    }
}
