/*
 * Robolectric tests of the vertical video player screen. openShow logs in user 6, launches main,
 * fetches the recommended list with AppHost.call and parses it with Gson. It passes the list to
 * goToMainShowActivity and builds the screen from the intent main started, then waits for the
 * first item's holder. The tests then cover the comment list and the comment input popup, a
 * comment sent before the list was opened, the popup height, switching between videos, following
 * an author, a failed refresh, and the cleanup after the screen is closed. Comment counts are
 * checked both in the UI and through AppHost.call on "comment/index".
 */
package com.sydera.livewallpaper.model_main_player_activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.MainActivity;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_activity_manager.ActivityManagerUtils;
import com.sydera.livewallpaper.model_comment.view_music_player.MusicPlayer;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_main_player_activity.fragment_recommend.RecommendShowAdapter;
import com.sydera.livewallpaper.model_main_player_activity.fragment_recommend.ShowHolder;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainShowActivityTest {

    /**
     * Screen under test, set by openShow; each test calls openShow first.
     */
    private MainShowActivity show;
    /**
     * Player recycler of the show screen; one item per video.
     */
    private RecyclerView player;

    @After
    public void tearDown() throws Exception {
        AppHost.settle();
    }

    private void openShow() throws Exception {
        AppHost.start();
        // The user id 6 passed here is the same value used in the video/index request below.
        AppHost.logIn(6);
        MainActivity main = AppHost.launch(MainActivity.class);
        // The TypeToken subclass keeps the generic list type, so Gson builds RecommendRecyclerData
        // items.
        ArrayList<RecommendRecyclerData> list = new Gson().fromJson(
                AppHost.call("video/index", "a", "6", "b", "1"), new TypeToken<ArrayList<RecommendRecyclerData>>() {
                }.getType());
        // Starts at item 0; the intent it starts is taken from main's shadow on the next line.
        MainShowActivity.goToMainShowActivity(main, list, 0);
        show = Robolectric.buildActivity(MainShowActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        player = show.findViewById(R.id.f_recommend_show_recycler);
        // Waits until the first item has been laid out and bound.
        AppHost.until(() -> player.findViewHolderForAdapterPosition(0) != null);
    }

    private void sendFromInputBar(String text) {
        show.findViewById(R.id.f_recommend_show_comment_group).performClick();
        // The input bar is a PopupWindow, found as the application's latest one.
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) bar.findViewById(R.id.pop_show_comment)).setText(text);
        bar.findViewById(R.id.pop_show_comment_send).performClick();
    }

    @Test
    public void playerScreenListsCommentsAndPostsFromItsInputBar() throws Exception {
        openShow();

        // The chat icon on the first item opens the comment list.
        player.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_main_show_video_chat).performClick();
        RecyclerView comments = show.findViewById(R.id.pop_comment_recycler);
        // Three comments exist before this test posts one.
        AppHost.until(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, show.findViewById(R.id.f_recommend_show_comment_list).getVisibility());

        sendFromInputBar("真美");
        AppHost.until(() -> comments.getAdapter().getItemCount() == 4);
        // The server-side count confirms the post was stored, not only added to the adapter.
        assertEquals(4, AppHost.call("comment/index", "a", "1", "b", "1").getAsJsonArray().size());
    }

    @Test
    public void aCommentSentBeforeTheListWasOpenedIsStoredAndListedWithoutACrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver go to this list instead of the default handler, so the
        // test can assert there were none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            openShow();
            sendFromInputBar("真美");
            // The list is not open yet, so the wait is on the server's count rather than on the
            // UI.
            AppHost.until(() -> AppHost.call("comment/index", "a", "1", "b", "1").getAsJsonArray().size() == 4);
            // One more second lets any delayed main-thread work run and report its errors.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(Collections.emptyList(), crashes);
            player.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_main_show_video_chat).performClick();
            RecyclerView comments = show.findViewById(R.id.pop_comment_recycler);
            AppHost.until(() -> comments.getAdapter().getItemCount() == 4);
        } finally {
            // Restores the default handler so later tests are not affected.
            RxJavaPlugins.reset();
        }
    }

    /** Whether a holder's music group shows its notes (they go when the music stops, not on pause). */
    public static boolean notesShown(View itemView, int groupId) {
        ViewGroup group = itemView.findViewById(groupId);
        // Only direct children are checked, so a MusicPlayer nested deeper is not found.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof MusicPlayer) return true;
        }
        return false;
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theInputBarIsEightyDpHigh() throws Exception {
        openShow();
        show.findViewById(R.id.f_recommend_show_comment_group).performClick();
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // xxhdpi is a density of 3, so 80 dp becomes 240 px.
        assertEquals(240, bar.getHeight());
    }

    @Test
    public void theNextVideoStopsAPausedOneAndALateReportOfTheOldOneLeavesTheNextPlaying() throws Exception {
        openShow();
        RecommendShowAdapter adapter = (RecommendShowAdapter) player.getAdapter();
        ShowHolder first = (ShowHolder) player.findViewHolderForAdapterPosition(0);
        // The notes showing means the first video's music has started.
        AppHost.until(() -> notesShown(first.itemView, R.id.item_main_show_music_player));
        // A 10 px scroll is enough to make the recycler bind the second item.
        player.scrollBy(0, 10);
        AppHost.until(() -> player.findViewHolderForAdapterPosition(1) != null);
        ShowHolder second = (ShowHolder) player.findViewHolderForAdapterPosition(1);

        // Pausing alone keeps the notes, so their removal after startPlayer(1) shows that starting
        // the next video stops the paused one.
        adapter.onPause();
        adapter.startPlayer(1);
        assertFalse(notesShown(first.itemView, R.id.item_main_show_music_player));

        // The first video reports playing after the second was started.
        first.getmVV().start();
        AppHost.until(() -> second.getmVV().isPlaying());
        // The looper is idled, then real time passes so that playback reports from other threads
        // can arrive, and the looper is idled again. The second video must still be playing after
        // that.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(second.getmVV().isPlaying());
    }

    @Test
    public void followingAnAuthorMarksOnlyTheirVideos() throws Exception {
        openShow();
        player.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_main_show_video_user_add).performClick();
        // The same holder's view is read again to wait for the follow button to be hidden.
        View followed = player.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_main_show_video_user_add);
        AppHost.until(() -> followed.getVisibility() == View.GONE);
        player.scrollBy(0, 10);
        AppHost.until(() -> player.findViewHolderForAdapterPosition(1) != null);
        // The second video's follow button stays visible, so following applies only to that
        // author's videos.
        assertEquals(View.VISIBLE, player.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_main_show_video_user_add).getVisibility());
    }

    @Test
    public void aFailedRefreshStopsItsSpinnerAndAClosedScreenIsLetGo() throws Exception {
        openShow();
        SwipeRefreshLayout refresh = show.findViewById(R.id.f_recommend_show_refresh);
        refresh.setRefreshing(true);
        // The refresh listener is a private field; it is read by reflection because
        // setRefreshing(true) does not call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Offline before the refresh, so the request fails and the spinner has to be stopped on
        // the failure path.
        AppHost.offline();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        AppHost.until(() -> !refresh.isRefreshing());
        // Back online so that later calls through AppHost are not affected.
        AppHost.online();

        AppHost.closeScreens();
        // After the screens are closed, the manager's tag for the show screen must be 0.
        assertEquals(0, ActivityManagerUtils.getInstance().getActivityTag(show));
        // No listeners may remain on the bus once the screen is gone.
        assertFalse(AppHost.busHasListeners());
    }
}
