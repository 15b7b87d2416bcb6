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

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainShowCommentsTest {

    private MainShowActivity show;
    private RecyclerView player;

    @After
    public void tearDown() throws Exception {
        AppHost.settle();
    }

    private void openShow() throws Exception {
        AppHost.start();
        AppHost.logIn(6);
        MainActivity main = AppHost.launch(MainActivity.class);
        ArrayList<RecommendRecyclerData> list = new Gson().fromJson(
                AppHost.call("video/index", "a", "6", "b", "1"), new TypeToken<ArrayList<RecommendRecyclerData>>() {
                }.getType());
        MainShowActivity.goToMainShowActivity(main, list, 0);
        show = Robolectric.buildActivity(MainShowActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        player = show.findViewById(R.id.f_recommend_show_recycler);
        AppHost.until(() -> player.findViewHolderForAdapterPosition(0) != null);
    }

    private void sendFromInputBar(String text) {
        show.findViewById(R.id.f_recommend_show_comment_group).performClick();
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) bar.findViewById(R.id.pop_show_comment)).setText(text);
        bar.findViewById(R.id.pop_show_comment_send).performClick();
    }

    @Test
    public void playerScreenListsCommentsAndPostsFromItsInputBar() throws Exception {
        openShow();

        player.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_main_show_video_chat).performClick();
        RecyclerView comments = show.findViewById(R.id.pop_comment_recycler);
        AppHost.until(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, show.findViewById(R.id.f_recommend_show_comment_list).getVisibility());

        sendFromInputBar("真美");
        AppHost.until(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals(4, AppHost.call("comment/index", "a", "1", "b", "1").getAsJsonArray().size());
    }

    @Test
    public void aCommentSentBeforeTheListWasOpenedIsStoredAndListedWithoutACrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            openShow();
            sendFromInputBar("真美");
            AppHost.until(() -> AppHost.call("comment/index", "a", "1", "b", "1").getAsJsonArray().size() == 4);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(Collections.emptyList(), crashes);
            player.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_main_show_video_chat).performClick();
            RecyclerView comments = show.findViewById(R.id.pop_comment_recycler);
            AppHost.until(() -> comments.getAdapter().getItemCount() == 4);
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
