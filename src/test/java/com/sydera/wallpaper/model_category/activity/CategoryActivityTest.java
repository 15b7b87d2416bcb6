package com.sydera.wallpaper.model_category.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Test
    public void theCategoryGridListsTheServersCategories() throws Exception {
        AppHost.start();
        HomeActivity home = AppHost.startHome();
        home.findViewById(R.id.txtCategory).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        RecyclerView grid = categories.findViewById(R.id.recyclerView);
        JsonArray served = AppHost.call("wp/category/list", "time", "1").getAsJsonArray();
        AppHost.until(() -> grid.getAdapter().getItemCount() == served.size());
        for (int i = 0; i < served.size(); i++) {
            TextView name = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtCategoryName);
            assertEquals(served.get(i).getAsJsonObject().get("name").getAsString(), name.getText().toString());
        }
    }
}
