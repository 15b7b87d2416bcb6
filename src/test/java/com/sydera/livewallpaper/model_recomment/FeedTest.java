/*
 * Tests the recommended video feed on the main activity: paging with ads in fixed slots, refresh,
 * ad load and render failures, playback handover, mute, like and follow, the uploader profile and
 * the follow tab. open opens the feed and caches the list and its RecommentRecyclerAdapter, which
 * holder and the tests read. It must run after setUp and after any change a test makes to the
 * server's data, because that data shapes the first page. Some tests use reflection on private
 * fields, of SwipeRefreshLayout and of the server's feed store, to fire a refresh or to shrink the
 * data set. Server state is read back through AppHost.call and compared with what the views show.
 */
package com.sydera.livewallpaper.model_recomment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.JsonObject;
import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.MainActivity;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.view_line.FlashLineView;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.VideoBean;
import com.sydera.livewallpaper.model_main_player_activity.MainShowActivity;
import com.sydera.livewallpaper.model_main_player_activity.MainShowActivityTest;
import com.sydera.livewallpaper.model_main_player_activity.fragment_recommend.ShowHolder;
import com.sydera.livewallpaper.model_register.RegisterActivity;
import com.sydera.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Set by open; null until a test calls it.
     */
    private MainActivity main;
    private RecyclerView feed;
    private RecommentRecyclerAdapter adapter;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    private void open() throws Exception {
        main = AppHost.openFeed();
        feed = main.findViewById(R.id.f_recommend_player_recycler);
        adapter = (RecommentRecyclerAdapter) feed.getAdapter();
    }

    /**
     * The cast holds for video rows only; the result is null when the position has no bound
     * holder.
     */
    private RecommentViewHolder holder(int position) {
        return (RecommentViewHolder) feed.findViewHolderForAdapterPosition(position);
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void pagesHaveAdsAtTheirSlotsAndTheCurrentVideoPlays() throws Exception {
        open();
        // The first page holds 30 items, ads included.
        assertEquals(30, adapter.getItemCount());
        // Position 0 starts playing once it is shown; the wait covers the player's start-up.
        AppHost.until(() -> holder(0).getmVV().isPlaying());

        // Jumping to the last item and then scrolling slightly past it asks for the next page, so
        // the count doubles to 60.
        feed.scrollToPosition(29);
        AppHost.until(() -> feed.findViewHolderForAdapterPosition(29) != null);
        feed.smoothScrollBy(0, 50);
        AppHost.until(() -> adapter.getItemCount() == 60);
        List<RecommendRecyclerData> list = adapter.getList();
        for (int i = 0; i < 60; i++) {
            // Each 30-item page has ads at slots 9, 18 and 27. For example, item 39 is slot 9 of
            // page two and must be an ad, while item 40 must not be.
            int slot = i % 30;
            assertEquals("item " + i, slot == 9 || slot == 18 || slot == 27, list.get(i).getVideo().isRawAdvert());
        }
        // Ids follow position + 1, so position 30 holds video 31; an ad row takes the place of the
        // video that would sit at its position.
        assertEquals(31, list.get(30).getVideo().getId());

        // No public call fires the refresh listener, so it is read from SwipeRefreshLayout's
        // private mListener and invoked after setRefreshing(true), as a swipe would.
        SwipeRefreshLayout refresh = main.findViewById(R.id.f_recommend_player_refresh);
        refresh.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh replaces both pages with a new first page of 30 and clears the spinner, so
        // position 0 goes back to id 1.
        AppHost.until(() -> adapter.getItemCount() == 30 && !refresh.isRefreshing());
        assertEquals(1, adapter.getList().get(0).getVideo().getId());
    }

    @Test
    public void aShortLastPageIsShownOnceWithAdsOnlyInTheSlotsItHas() throws Exception {
        // Reaches the server's private feed store and removes every video above id 45, which
        // leaves page two short: ids 31 to 45, 15 positions.
        Field feedApi = ApiServer.class.getDeclaredField("feed");
        feedApi.setAccessible(true);
        Field videos = feedApi.getType().getDeclaredField("videos");
        videos.setAccessible(true);
        ((Map<Integer, ?>) videos.get(feedApi.get(AppHost.server))).keySet().removeIf(id -> id > 45);
        // Opened after the cut, so even the first page comes from the reduced store.
        open();
        feed.scrollToPosition(29);
        AppHost.until(() -> feed.findViewHolderForAdapterPosition(29) != null);
        feed.smoothScrollBy(0, 50);
        // After reaching 45, one idle second on the main looper gives any further page load time
        // to add rows; an exact 45 shows the short page was added only once.
        AppHost.until(() -> adapter.getItemCount() >= 45);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(45, adapter.getItemCount());
        for (int i = 30; i < 45; i++) {
            VideoBean video = adapter.getList().get(i).getVideo();
            // A 15-item page has only slot 9, position 39, so no ad goes to slots 18 or 27; every
            // other position keeps id position + 1, and the ad replaces id 40.
            assertEquals("item " + i, i == 39, video.isRawAdvert());
            if (i != 39) assertEquals(i + 1, video.getId());
        }
    }

    @Test
    public void pageShowsWithoutAdsWhenTheAdLoadFails() throws Exception {
        // Set before open so the first page's ad load fails; the page must still show all 30
        // videos with f_recommend_stop hidden.
        TTAdSdk.failLoads = true;
        open();
        assertEquals(30, adapter.getItemCount());
        for (RecommendRecyclerData item : adapter.getList()) {
            assertFalse(item.getVideo().isRawAdvert());
        }
        assertEquals(View.GONE, main.findViewById(R.id.f_recommend_stop).getVisibility());
    }

    @Test
    public void pageShowsWhenItsAdsFailToRender() throws Exception {
        // Here the ads load but fail to render, and the page must still show in full.
        TTAdSdk.failRenders = true;
        open();
        assertEquals(30, adapter.getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.f_recommend_stop).getVisibility());
    }

    @Test
    public void anAdRowBoundToAnotherHolderTakesItsViewAlong() throws Exception {
        open();
        // Position 9 is the first page's first ad slot.
        feed.scrollToPosition(9);
        AppHost.until(() -> holder(9) != null);
        // A second holder bound to the same ad row must take the single express ad view into its
        // own advert_fragment; a View has only one parent, so the view leaves holder 9.
        RecyclerView.ViewHolder other = adapter.onCreateViewHolder(feed, adapter.getItemViewType(9));
        adapter.onBindViewHolder(other, 9);
        View ad = adapter.getList().get(9).getVideo().getAd().getExpressAdView();
        assertEquals(other.itemView.findViewById(R.id.advert_fragment), ad.getParent());
        ((FlashLineView) other.itemView.findViewById(R.id.item_recommend_loading)).stopLine(); // never in a window
    }

    @Test
    public void muteButtonTurnsTheMusicStreamOffAndOn() throws Exception {
        open();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The mute remembers volume 7: the first click drops the music stream to 0 and clears the
        // selection, and the second restores 7 and selects the button again.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        View voice = main.findViewById(R.id.f_recommend_no_voice);
        // Selected stands for sound on, so the first click, from selected, mutes.
        voice.setSelected(true);
        voice.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(voice.isSelected());
        voice.performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(voice.isSelected());
    }

    @Test
    public void theLoadingLineFadesOutWithoutFlickering() throws Exception {
        // Built with no activity or window; the measure gives it a size of 1080 by 2.
        FlashLineView line = new FlashLineView(RuntimeEnvironment.getApplication());
        line.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2, View.MeasureSpec.EXACTLY));
        // Some 50 ticks of 10 ms: more than the ten that fade the line out, fewer than the 108
        // that take it to the edges.
        Thread.sleep(500);
        // Idling runs the main looper work that fell due during the real-time sleep.
        ShadowLooper.idleMainLooper();
        // After stopLine, the next draw must paint the line fully transparent instead of showing
        // it again at full alpha.
        line.stopLine();
        // Starts at -1 so that a draw which never calls drawLine fails the assertion.
        int[] alpha = {-1};
        line.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                alpha[0] = paint.getAlpha();
            }
        });
        assertEquals(0, alpha[0]);
    }

    @Test
    public void theNextVideoStopsAPausedOne() throws Exception {
        open();
        // The visible notes show position 0 is playing; its holder is kept before the scroll binds
        // position 1.
        AppHost.until(() -> MainShowActivityTest.notesShown(holder(0).itemView, R.id.item_recommend_music_player));
        RecommentViewHolder first = holder(0);
        feed.scrollBy(0, 10);
        AppHost.until(() -> holder(1) != null);
        // Pause first, then start position 1: the paused first video must still be stopped, with
        // its notes gone.
        adapter.onPause();
        adapter.startPlayer(1);
        assertFalse(MainShowActivityTest.notesShown(first.itemView, R.id.item_recommend_music_player));
    }

    @Test
    public void likeAndFollowAskForLoginFirst() throws Exception {
        open();
        // While logged out, both the heart and the follow button start RegisterActivity, and the
        // like count stays at the fixture's 57.
        main.findViewById(R.id.item_recommend_video_heart).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        main.findViewById(R.id.item_recommend_video_user_add).performClick();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("57", ((TextView) main.findViewById(R.id.item_recommend_video_heart)).getText().toString());
    }

    @Test
    public void likeAndFollowChangeTheServersCounts() throws Exception {
        AppHost.logIn(6);
        open();
        TextView heart = holder(0).itemView.findViewById(R.id.item_recommend_video_heart);
        int likes = Integer.parseInt(heart.getText().toString());
        heart.performClick();
        // The like count rises at once, before the server answers.
        assertEquals(String.valueOf(likes + 1), heart.getText().toString());
        View follow = holder(0).itemView.findViewById(R.id.item_recommend_video_user_add);
        follow.performClick();
        // The follow button hides only after the follow request completes.
        AppHost.until(() -> follow.getVisibility() == View.GONE);
        // Reads the first feed page from the server with a=6, b=1; its first entry must show the
        // follow, the like and the raised digg_count.
        JsonObject first = AppHost.call("video/index", "a", "6", "b", "1").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1, first.getAsJsonObject("user").get("is_attention").getAsInt());
        assertEquals(1, first.getAsJsonObject("user").get("is_dig").getAsInt());
        assertEquals(String.valueOf(likes + 1), first.getAsJsonObject("video").get("digg_count").getAsString());
    }

    @Test
    public void uploaderIconOpensTheirProfileWithTheirVideos() throws Exception {
        open();
        AppHost.until(() -> holder(0).getmVV().isPlaying());
        // Tapping the uploader icon moves the pager to page 1, the profile, and hides the main tab
        // bar.
        main.findViewById(R.id.item_recommend_video_user_icon).performClick();
        ViewPager pager = main.findViewById(R.id.f_recommend_viewpager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView profile = main.findViewById(R.id.f_mine_recycler);
        // The profile list fills to 11 rows; position 0 holds the follow button used by the next
        // test.
        AppHost.until(() -> profile.getAdapter().getItemCount() == 11);
        TextView name = main.findViewById(R.id.f_mine_name);
        assertEquals(adapter.getList().get(0).getUser().getNickname(), name.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.main_tab).getVisibility());
        // The profile's video cells stop listening on the bus once their list is gone.
        profile.scrollToPosition(10);
        AppHost.until(() -> profile.findViewHolderForAdapterPosition(10) != null);
        AppHost.closeScreens();
        assertFalse(AppHost.busHasListeners());
    }

    @Test
    public void aFollowSentAsTheProfileClosesIsAnsweredWithoutACrash() throws Exception {
        AppHost.logIn(6);
        open();
        AppHost.until(() -> holder(0).getmVV().isPlaying());
        main.findViewById(R.id.item_recommend_video_user_icon).performClick();
        RecyclerView profile = main.findViewById(R.id.f_mine_recycler);
        AppHost.until(() -> profile.getAdapter().getItemCount() == 11);
        // The follow is sent and the screens close right after, so the reply arrives once the
        // profile is gone and must still end in a toast rather than a crash.
        profile.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.f_mine_follow).performClick();
        // Reset after the click so that only a toast from the reply satisfies the wait.
        ShadowToast.reset();
        AppHost.closeScreens();
        AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void followTabListsFollowedUploadersVideosAndOpensThePlayer() throws Exception {
        AppHost.logIn(6);
        // Sets up a follow on the server with a=6, b=2, c=1 before the feed opens, so the follow
        // tab has ten videos to list.
        AppHost.call("user/attention", "a", "6", "b", "2", "c", "1");
        open();
        main.findViewById(R.id.main_tab_follow).performClick();
        RecyclerView grid = main.findViewById(R.id.f_follow_recycler);
        AppHost.until(() -> grid.getAdapter().getItemCount() == 10);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The grid's rows get holders only after this layout pass, and the tap below needs them.
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainShowActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent without creating the activity, so the activity is
        // built here from that same intent and its extras choose the starting video.
        MainShowActivity show = Robolectric.buildActivity(MainShowActivity.class, intent).setup().get();
        RecyclerView player = show.findViewById(R.id.f_recommend_show_recycler);
        // The player opens at the tapped position 2, and that video plays.
        AppHost.until(() -> player.findViewHolderForAdapterPosition(2) != null
                && ((ShowHolder) player.findViewHolderForAdapterPosition(2)).getmVV().isPlaying());
        TextView desc = player.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_main_show_video_desc);
        assertEquals("樱花飘落 #14", desc.getText().toString());

        ViewPager pages = show.findViewById(R.id.activity_main_show_viewpager);
        // Page 0 of the player's pager is the uploader's profile, and its name arrives only after
        // a load.
        pages.setCurrentItem(0);
        TextView name = show.findViewById(R.id.f_mine_name);
        AppHost.until(() -> "山海行者".equals(name.getText().toString()));
    }
}
