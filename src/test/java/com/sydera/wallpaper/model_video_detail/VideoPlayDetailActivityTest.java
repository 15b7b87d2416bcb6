/*
 * Tests the online player as the home, search and album lists open it. It covers paging, ad rows,
 * sound, the play count, comments behind a login, and sending the downloaded video to the
 * wallpaper, a theme, the call video or an installed plugin. play opens the player from a list row
 * and stores it in fields that row, pageOn and started then use, so play must run first in each
 * test. Every created media player is recorded so the playing one can be checked.
 */
package com.sydera.wallpaper.model_video_detail;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_service.LiveWallpaperService;
import com.sydera.wallpaper.byl_util.LoginDialog;
import com.sydera.wallpaper.model_call.activity.SetCallVideoActivity;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.wallpaper.model_search.activity.AlbumDetailActivity;
import com.sydera.wallpaper.model_search.activity.SearchActivity;
import com.sydera.wallpaper.model_search.activity.SearchResultActivity;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.sydera.livewallpaper.byl_util.FileUtils.SDPATH;
import static com.sydera.wallpaper.Screens.choose;
import static com.sydera.wallpaper.Screens.next;
import static com.sydera.wallpaper.byl_util.SharedPreferencesUtils.getIntDate;
import static com.sydera.wallpaper.byl_util.SharedPreferencesUtils.getStringDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online player as the home, search and album lists open it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayDetailActivityTest {

    /**
     * Filled by the create listener in setUp. The last entry is the newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private HomeActivity home;
    private VideoPlayDetailActivity player;
    /**
     * The player's paging list, set by play.
     */
    private RecyclerView pages;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // The listener is installed before any player exists, so none is missed.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The flag is static, so it is reset here to keep a failed-ad setting from reaching the
        // next test.
        TTAdSdk.failLoads = false;
        AppHost.settle();
    }

    /** Taps a row of a screen's list and opens the player it starts. */
    private void play(Activity screen, int position) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // Waits until the row exists, because the list loads asynchronously and a missing holder
        // would be null.
        AppHost.until(() -> grid.getAdapter().getItemCount() > position);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        player = next(screen, VideoPlayDetailActivity.class);
        pages = player.findViewById(R.id.f_recommend_player_recycler);
        // Lets the player screen finish its first main-thread work.
        ShadowLooper.idleMainLooper();
    }

    private View row(int position) throws Exception {
        pages.scrollToPosition(position);
        // Scrolling only requests a layout, so this waits until the row is actually bound.
        AppHost.until(() -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Swipes to the row before the last, where the next page is asked for. */
    private void pageOn() throws Exception {
        // The count is taken before scrolling, so the wait can detect growth. With 21 rows the
        // scroll targets row 19 and waits for more than 21.
        int count = pages.getAdapter().getItemCount();
        pages.smoothScrollToPosition(count - 2);
        AppHost.until(() -> pages.getAdapter().getItemCount() > count);
    }

    private Intent started() throws Exception {
        // A one-element array lets the lambda store the intent it pops, because each poll removes
        // it from the queue.
        Intent[] next = new Intent[1];
        // Polls until some start appears, since downloads and dialogs delay it.
        AppHost.until(() -> (next[0] = shadowOf(player).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aHomeRowOpensThePlayerOnItsListWithAdsAndSoundSwitchPagesOnAndCountsThePlay() throws Exception {
        play(home, 0);
        // The first page shows 21 rows.
        assertEquals(21, pages.getAdapter().getItemCount());
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        // The playing source is the server's URL for w1.mp4.
        assertEquals(DataSource.toDataSource(AppHost.server.baseUrl() + "media/w1.mp4"), playing.getDataSource());
        View volume = player.findViewById(R.id.imgVolume);
        // The first tap turns sound on, giving volume 1, and the second turns it off again. Each
        // state is saved to "video_sound".
        for (int sound : new int[]{1, 0}) {
            volume.performClick();
            assertEquals(sound, playing.getLeftVolume(), 0f);
            assertEquals(sound, getIntDate("video_sound"));
        }
        // After this play is counted, the server reports 8020 views for the home list's first
        // video.
        assertEquals(8020, AppHost.call("wp/home", "time", "1", "page", "1").getAsJsonArray().get(0)
                .getAsJsonObject().get("view_count").getAsInt());
        // Row 4 holds one view in its container. Row 24 does too once the next page has come.
        assertEquals(1, ((ViewGroup) row(4).findViewById(R.id.container)).getChildCount());
        pageOn();
        // Each page adds 21 rows, so 21 becomes 42.
        assertEquals(42, pages.getAdapter().getItemCount());
        assertEquals(1, ((ViewGroup) row(24).findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void aSearchResultPagesOnThroughTheSearchWhileAnAlbumKeepsToItsVideos() throws Exception {
        home.findViewById(R.id.tabFound).performClick();
        ShadowLooper.idleMainLooper();
        LinearLayout albums = home.findViewById(R.id.lineAlbum);
        // The album strip must be loaded now, because the album part below taps it.
        AppHost.until(() -> albums.getChildCount() > 0);
        home.findViewById(R.id.txtFoundSearch).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.editSearch)).setText("#");
        // The search for "#" gives a list of 20 rows that pages on to 40 through the same search.
        search.findViewById(R.id.txtSearch).performClick();
        play(next(search, SearchResultActivity.class), 0);
        assertEquals(20, pages.getAdapter().getItemCount());
        pageOn();
        assertEquals(40, pages.getAdapter().getItemCount());

        albums.getChildAt(0).performClick();
        // Opens the album's second row and scrolls near its end.
        play(next(home, AlbumDetailActivity.class), 1);
        pages.smoothScrollToPosition(18);
        for (int i = 0; i < 20; i++) {
            // Advances the looper in 100 ms steps while short sleeps let background work run,
            // giving any page request time to arrive.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The album never pages, so its player keeps 20 rows.
        assertEquals(20, pages.getAdapter().getItemCount());
    }

    @Test
    public void withNoAdsLoadedTheListStillShowsAndAPageWithAdRowsComes() throws Exception {
        // Ads are set to fail, yet the counts stay 21 and then 42 as when ads load.
        TTAdSdk.failLoads = true;
        play(home, 0);
        assertEquals(21, pages.getAdapter().getItemCount());
        pageOn();
        assertEquals(42, pages.getAdapter().getItemCount());
    }

    @Test
    public void commentsAreListedAndPostingThemNeedsALogin() throws Exception {
        play(home, 0);
        row(0).findViewById(R.id.txtComment).performClick();
        RecyclerView comments = player.findViewById(R.id.pop_comment_recycler);
        // The comment popup lists three comments from the server.
        AppHost.until(() -> comments.getAdapter().getItemCount() == 3);
        View write = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_comment_group);
        write.performClick();
        // Writing while logged out opens the login dialog instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        // After logging in, the same tap opens the comment dialog.
        AppHost.logInWallpaper(2);
        write.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pop_comment_normal_comment)).setText("好看");
        choose(R.id.pop_comment_normal_send);
        AppHost.until(() -> comments.getAdapter().getItemCount() == 4);
        // The posted text is the fourth comment the server now lists.
        assertEquals("好看", AppHost.call("wp/comment/list", "time", "1", "vid", "1").getAsJsonArray().get(3)
                .getAsJsonObject().getAsJsonObject("info").get("content").getAsString());
    }

    @Test
    public void theDownloadedVideoBecomesTheWallpaperThroughTheChooserOrTheThemeOrCallVideo() throws Exception {
        play(home, 0);
        row(0).findViewById(R.id.txtDesktopWallpaper).performClick();
        // not_install_apk declines the plugin, then dialog_sound_show picks sound.
        choose(R.id.not_install_apk);
        choose(R.id.dialog_sound_show);
        Intent chooser = started();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), service.getClassName());
        // The video has been downloaded, the non-empty file is stored as the wallpaper path, and
        // sound is saved as 1.
        assertEquals(SDPATH + "w1.mp4", getStringDate("video_path"));
        assertTrue(new File(SDPATH + "w1.mp4").length() > 0);
        assertEquals(1, getIntDate("desktop_video_sound"));

        row(0).findViewById(R.id.txtTransparentTheme).performClick();
        // The theme and call-video actions pass the downloaded file's path under "url".
        Intent theme = started();
        assertEquals(TransThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(SDPATH + "w1.mp4", theme.getStringExtra("url"));
        row(0).findViewById(R.id.txtCallShow).performClick();
        Intent call = started();
        assertEquals(SetCallVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(SDPATH + "w1.mp4", call.getStringExtra("url"));
    }

    @Test
    public void withThePluginInstalledTheDownloadedVideoGoesToIt() throws Exception {
        // Installing a package with the plugin's name makes the wallpaper action hand off to it.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.dordario.plue";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        play(home, 0);
        row(0).findViewById(R.id.txtDesktopWallpaper).performClick();
        choose(R.id.dialog_sound_close);
        Intent handOff = started();
        assertEquals("com.dordario.plue.MainActivity", handOff.getComponent().getClassName());
        assertEquals(SDPATH + "w1.mp4", handOff.getStringExtra("videoPath"));
        // Sound was declined, so the extra is 0. The default of -1 tells an absent extra apart
        // from 0.
        assertEquals(0, handOff.getIntExtra("desktopVideoSound", -1));
    }
}
