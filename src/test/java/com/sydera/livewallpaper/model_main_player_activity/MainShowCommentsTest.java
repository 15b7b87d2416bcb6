package com.sydera.livewallpaper.model_main_player_activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.MainActivity;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainShowCommentsTest {

    @Test
    public void playerScreenListsCommentsAndPostsFromItsInputBar() throws Exception {
        AppHost.start();
        AppHost.logIn(6);
        MainActivity main = AppHost.launch(MainActivity.class);
        ArrayList<RecommendRecyclerData> list = new Gson().fromJson(
                AppHost.call("video/index", "a", "6", "b", "1"), new TypeToken<ArrayList<RecommendRecyclerData>>() {
                }.getType());
        MainShowActivity.goToMainShowActivity(main, list, 0);
        MainShowActivity show = Robolectric.buildActivity(MainShowActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView player = show.findViewById(R.id.f_recommend_show_recycler);
        AppHost.until(() -> player.findViewHolderForAdapterPosition(0) != null);

        player.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_main_show_video_chat).performClick();
        RecyclerView comments = show.findViewById(R.id.pop_comment_recycler);
        AppHost.until(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, show.findViewById(R.id.f_recommend_show_comment_list).getVisibility());

        show.findViewById(R.id.f_recommend_show_comment_group).performClick();
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) bar.findViewById(R.id.pop_show_comment)).setText("真美");
        bar.findViewById(R.id.pop_show_comment_send).performClick();
        AppHost.until(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals(4, AppHost.call("comment/index", "a", "1", "b", "1").getAsJsonArray().size());
    }
}
