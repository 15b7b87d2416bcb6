package com.sydera.wallpaper.model_video_detail;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_service.LiveWallpaperService;
import com.sydera.wallpaper.byl_util.LoginDialog;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online player as a home list row opens it: paging, ads, volume, play count, comments, and
 * setting a video as wallpaper, transparent theme or call video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayDetailActivityTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private VideoPlayDetailActivity player;
    private RecyclerView pages;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() throws Exception {
        TTAdSdk.failLoads = false;
        Thread.sleep(300); // answers still on their way arrive before the next test starts
    }

    private void open(int position) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        play(home, home.findViewById(R.id.recyclerView), position);
    }

    /** Taps a row of a list screen's grid and opens the player it starts. */
    private void play(Activity screen, RecyclerView grid, int position) throws Exception {
        AppHost.until(() -> grid.getAdapter().getItemCount() > position);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        player = Robolectric.buildActivity(VideoPlayDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        pages = player.findViewById(R.id.f_recommend_player_recycler);
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private View row(int position) throws Exception {
        pages.scrollToPosition(position);
        AppHost.until(() -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Swipes to the row before the last, where the next page is asked for. */
    private void pageOn() throws Exception {
        int count = pages.getAdapter().getItemCount();
        pages.smoothScrollToPosition(count - 2);
        AppHost.until(() -> pages.getAdapter().getItemCount() > count);
    }

    private Intent started() throws Exception {
        Intent[] next = new Intent[1];
        AppHost.until(() -> (next[0] = shadowOf(player).getNextStartedActivity()) != null);
        return next[0];
    }

    private Dialog dialogWith(int id) throws Exception {
        AppHost.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aHomeRowOpensThePlayerOnItsListWithAdsPagesOnAndCountsThePlay() throws Exception {
        open(0);
        assertEquals(21, pages.getAdapter().getItemCount());
        assertEquals(DataSource.toDataSource(AppHost.server.baseUrl() + "media/w1.mp4"), players.get(players.size() - 1).getDataSource());
        assertEquals(8020, AppHost.call("wp/home", "time", "1", "page", "1").getAsJsonArray().get(0)
                .getAsJsonObject().get("view_count").getAsInt());
        View ad = row(4).findViewById(R.id.container);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ((android.view.ViewGroup) ad).getChildCount());
        pageOn();
        assertEquals(42, pages.getAdapter().getItemCount());
        assertEquals(1, ((android.view.ViewGroup) row(24).findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void aSearchResultPagesOnThroughTheSearchWhileAnAlbumKeepsToItsVideos() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tabFound).performClick();
        ShadowLooper.idleMainLooper();
        LinearLayout albums = home.findViewById(R.id.lineAlbum);
        AppHost.until(() -> albums.getChildCount() > 0);
        home.findViewById(R.id.txtFoundSearch).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.editSearch)).setText("#");
        search.findViewById(R.id.txtSearch).performClick();
        SearchResultActivity results = next(search, SearchResultActivity.class);
        play(results, results.findViewById(R.id.recyclerView), 0);
        assertEquals(20, pages.getAdapter().getItemCount());
        pageOn();
        assertEquals(40, pages.getAdapter().getItemCount());

        albums.getChildAt(0).performClick();
        AlbumDetailActivity album = next(home, AlbumDetailActivity.class);
        play(album, album.findViewById(R.id.recyclerView), 1);
        pages.smoothScrollToPosition(18);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(20, pages.getAdapter().getItemCount());
    }

    @Test
    public void withNoAdsLoadedAPageWithAdRowsStillComes() throws Exception {
        TTAdSdk.failLoads = true;
        open(0);
        assertEquals(21, pages.getAdapter().getItemCount());
        pageOn();
        assertEquals(42, pages.getAdapter().getItemCount());
    }

    @Test
    public void theVolumeButtonTurnsTheSoundOnAndOff() throws Exception {
        open(0);
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        View volume = player.findViewById(R.id.imgVolume);
        assertEquals(0f, playing.getLeftVolume(), 0f);
        volume.performClick();
        assertEquals(1f, playing.getLeftVolume(), 0f);
        assertEquals(1, SharedPreferencesUtils.getIntDate("video_sound"));
        volume.performClick();
        assertEquals(0f, playing.getLeftVolume(), 0f);
        assertEquals(0, SharedPreferencesUtils.getIntDate("video_sound"));
    }

    @Test
    public void commentsAreListedAndPostingThemNeedsALogin() throws Exception {
        open(0);
        row(0).findViewById(R.id.txtComment).performClick();
        RecyclerView comments = player.findViewById(R.id.pop_comment_recycler);
        AppHost.until(() -> comments.getAdapter().getItemCount() == 3);
        View write = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_comment_group);
        write.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        AppHost.logInWallpaper(2);
        write.performClick();
        Dialog editor = dialogWith(R.id.pop_comment_normal_send);
        ((EditText) editor.findViewById(R.id.pop_comment_normal_comment)).setText("好看");
        editor.findViewById(R.id.pop_comment_normal_send).performClick();
        AppHost.until(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals("好看", AppHost.call("wp/comment/list", "time", "1", "vid", "1").getAsJsonArray().get(3)
                .getAsJsonObject().getAsJsonObject("info").get("content").getAsString());
    }

    @Test
    public void aDownloadedVideoBecomesTheWallpaperThroughTheChooser() throws Exception {
        open(0);
        row(0).findViewById(R.id.txtDesktopWallpaper).performClick();
        dialogWith(R.id.not_install_apk).findViewById(R.id.not_install_apk).performClick();
        dialogWith(R.id.dialog_sound_show).findViewById(R.id.dialog_sound_show).performClick();
        Intent chooser = started();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), service.getClassName());
        String path = SharedPreferencesUtils.getStringDate("video_path");
        assertEquals(FileUtils.SDPATH + "w1.mp4", path);
        assertTrue(new File(path).length() > 0);
        assertEquals(1, SharedPreferencesUtils.getIntDate("desktop_video_sound"));
    }

    @Test
    public void withThePluginInstalledTheDownloadedVideoGoesToIt() throws Exception {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.dordario.plue";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        open(0);
        row(0).findViewById(R.id.txtDesktopWallpaper).performClick();
        dialogWith(R.id.dialog_sound_close).findViewById(R.id.dialog_sound_close).performClick();
        Intent handOff = started();
        assertEquals("com.dordario.plue.MainActivity", handOff.getComponent().getClassName());
        assertEquals(FileUtils.SDPATH + "w1.mp4", handOff.getStringExtra("videoPath"));
        assertEquals(0, handOff.getIntExtra("desktopVideoSound", -1));
    }

    @Test
    public void theThemeAndCallButtonsOpenTheirScreensWithTheDownloadedFile() throws Exception {
        open(0);
        row(0).findViewById(R.id.txtTransparentTheme).performClick();
        dialogWith(R.id.not_install_apk).findViewById(R.id.not_install_apk).performClick();
        Intent theme = started();
        assertEquals(TransThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(FileUtils.SDPATH + "w1.mp4", theme.getStringExtra("url"));

        row(0).findViewById(R.id.txtCallShow).performClick();
        Intent call = started();
        assertEquals(SetCallVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(FileUtils.SDPATH + "w1.mp4", call.getStringExtra("url"));
        assertEquals(FileUtils.SDPATH + "w1.mp4", SharedPreferencesUtils.getStringDate("call_video_path"));
        assertFalse(SharedPreferencesUtils.getStringDate("trans_theme_path").isEmpty());
    }
}
