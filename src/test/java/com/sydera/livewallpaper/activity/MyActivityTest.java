/*
 * Robolectric tests that walk from the splash and main screens into MyActivity through OldChain,
 * then drive its entries: the VIP purchase dialog, feedback, the two "my videos" tabs, cache
 * clearing and closing the desktop wallpaper. setUp rebuilds the whole chain before every test, so
 * no screen state carries over between tests, and settle runs after each one. Results that arrive
 * later are awaited with AppHost.until on a toast, a finishing screen or a list count. The outcome
 * is then checked against the records kept by AppHost.server.old, the files on disk or the shared
 * preferences.
 */
package com.sydera.livewallpaper.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.HostWallpaperManager;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.entity.VideoInfo;
import com.sydera.livewallpaper.service.LiveWallpaperService;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /**
     * Screen under test, rebuilt for each test from the intent that main started when its user
     * image was clicked.
     */
    private MyActivity my;

    @Before
    public void setUp() throws Exception {
        // AppHost must be started before the chain runs, because OldChain.main waits until a
        // non-empty user_id is stored.
        AppHost.start();
        MainActivity main = OldChain.main();
        // This click makes main start MyActivity; OldChain.next then takes that intent, checks its
        // target class and builds the activity from it.
        main.findViewById(R.id.imgUser).performClick();
        my = OldChain.next(main, MyActivity.class);
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void vipPurchaseGoesToThePaymentPluginsAndStaysUnpaid() throws Exception {
        my.findViewById(R.id.txtVip).performClick();
        // The first attempt pays with whatever method the dialog has selected when it opens, while
        // the second attempt picks relaWinXin first.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPay).performClick();
        AppHost.until(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is cleared so that the second wait cannot be satisfied by the toast left over
        // from the first attempt.
        ShadowToast.reset();
        my.findViewById(R.id.txtVip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relaWinXin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPay).performClick();
        AppHost.until(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // Each attempt leaves one unpaid order record in order of attempt, with the same amount
        // and the user id 10001 set up by the chain.
        assertEquals(Arrays.asList("W1 unpaid 1.40 10001", "W2 unpaid 1.40 10001"), AppHost.server.old.orders());
    }

    @Test
    public void feedbackIsStoredWithItsContactAndAnEmptyOneIsRefused() throws Exception {
        my.findViewById(R.id.txtFeedback).performClick();
        FeedBackActivity feedback = OldChain.next(my, FeedBackActivity.class);
        // Sending with both fields empty must only raise a toast; nothing is stored, which is why
        // the final list holds a single entry.
        feedback.findViewById(R.id.txtSend).performClick();
        AppHost.until(() -> "反馈内容为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) feedback.findViewById(R.id.editContent)).setText("壁纸有时没有声音");
        ((EditText) feedback.findViewById(R.id.editContact)).setText("13800000000");
        feedback.findViewById(R.id.txtSend).performClick();
        // The screen finishing is the sign that the send went through.
        AppHost.until(feedback::isFinishing);
        // Stored as user id, contact and content, separated by spaces.
        assertEquals(Arrays.asList("10001 13800000000 壁纸有时没有声音"), AppHost.server.old.feedback());
    }

    @Test
    public void myVideosOpenDownloadsAndLocalVideosInTheDetail() throws Exception {
        // External storage is marked mounted before any file is written under it or listed by the
        // screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A download lives in VIDEO_DIR and its thumbnail in IMAGE_DIR under the same base name;
        // deleting the download later is expected to remove both.
        File download = write(Constants.VIDEO_DIR + "海边日落.mm");
        File thumb = write(Constants.IMAGE_DIR + "海边日落.jpg");
        File local = write(Environment.getExternalStorageDirectory() + "/DCIM/Camera/clip.mp4");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener collects the shadow of every player created from now on, so it must be set
        // before the detail screen makes its player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        my.findViewById(R.id.txtMyVideo).performClick();
        MyVideoActivity videos = OldChain.next(my, MyVideoActivity.class);

        // Downloaded videos reach the detail through a "name" extra, while local videos use
        // "path".
        LocalVideoDetailActivity detail = detail(videos, "海边日落.mm", "name");
        // One second of main-looper time lets the player be prepared and started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first player recorded belongs to this detail, since the listener was set just before
        // it opened.
        assertEquals(DataSource.toDataSource(download.getPath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        detail.findViewById(R.id.imgShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtQQ).performClick();
        AppHost.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The share record holds the user id and the app's package name.
        assertEquals(Arrays.asList("10001 com.sydera.livewallpaper"), AppHost.server.old.shares());
        detail.findViewById(R.id.txtSetWallpaper).performClick();
        // Setting the wallpaper starts the live-wallpaper chooser, whose extra names the service
        // component.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), service.getClassName());
        // file_name holds the path the wallpaper service will play.
        assertEquals(download.getPath(), SharedPreferencesUtils.getStringDate("file_name"));

        // The detail is opened again from the grid so that the delete runs from a fresh screen.
        delete(detail(videos, "海边日落.mm", "name"));
        assertFalse(download.exists() || thumb.exists());

        // Switches the grid to local videos found on external storage.
        videos.findViewById(R.id.txtLocation).performClick();
        detail = detail(videos, "clip.mp4", "path");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The last player is taken, since players from the earlier detail screens are still in the
        // list.
        assertEquals(DataSource.toDataSource(local.getPath()), players.get(players.size() - 1).getDataSource());
        delete(detail);
        assertFalse(local.exists());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        // The file sits in a nested folder, so the check shows that clearing reaches below the
        // cache folder's top level.
        File cached = write(my.getCacheDir() + "/glide/cover.jpg");
        my.findViewById(R.id.txtCleanCache).performClick();
        // No wait is needed here: the file must already be gone once the click returns.
        assertFalse(cached.exists());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeDesktopClearsTheWallpaperAndLeaves() throws Exception {
        // The count is read first because the counter is static and may already be non-zero from
        // earlier tests.
        int clears = HostWallpaperManager.clears;
        my.findViewById(R.id.txtCloseDesktop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        assertEquals(clears + 1, HostWallpaperManager.clears);
        assertTrue(my.isFinishing());
    }

    /** Opens the video file of that name in the shown tab; the detail gets it by the extra named. */
    private static LocalVideoDetailActivity detail(MyVideoActivity videos, String file, String extra) throws Exception {
        // Lets pending main-thread work, such as filling the grid, run before the search starts.
        ShadowLooper.idleMainLooper();
        GridView grid = videos.findViewById(R.id.gridView);
        // A one-element array lets the lambda record the index; it stays at -1 until a row with
        // that file name appears, and the last match wins.
        int[] at = {-1};
        AppHost.until(() -> {
            for (int i = 0; i < grid.getCount(); i++) {
                if (((VideoInfo) grid.getItemAtPosition(i)).getFileName().equals(file)) at[0] = i;
            }
            return at[0] >= 0;
        });
        // Clicks with no view, passing the index as both position and id.
        grid.performItemClick(null, at[0], at[0]);
        LocalVideoDetailActivity detail = OldChain.next(videos, LocalVideoDetailActivity.class);
        // Fails here if the detail was given the file through a different extra.
        assertTrue(detail.getIntent().hasExtra(extra));
        return detail;
    }

    private static void delete(LocalVideoDetailActivity detail) {
        // A delete needs confirmation in the dialog, and the detail must finish after the confirm.
        detail.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        assertTrue(detail.isFinishing());
    }

    private static File write(String path) throws Exception {
        File file = new File(path);
        // Parent folders are created first, because the paths point into folders that may not
        // exist yet.
        file.getParentFile().mkdirs();
        // Three bytes are enough to make the file exist and be non-empty.
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }
}
