/*
 * Robolectric tests of the wallpaper detail screen and the live wallpaper service. The long test
 * opens the second hot item from main's first tab. It previews its video, downloads it and
 * compares the saved file with the served bytes, then sets it as wallpaper, runs the service
 * engine by hand to check playback and volume, and finally shares it. A second test checks that
 * the screen asks for storage when that permission is denied. A third drives two engines from one
 * service through a surface being destroyed and made again. Server-side effects are read from
 * AppHost.server.old.
 */
package com.sydera.livewallpaper.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.fragment.TabFragment;
import com.sydera.livewallpaper.service.LiveWallpaperService;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;
import com.vc.play.mylibrary.JCMediaManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetWallPaperActivityTest {

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void previewsDownloadsSetsAsWallpaperAndShares() throws Exception {
        AppHost.start();
        // External storage must count as mounted before the download writes into VIDEO_DIR and
        // IMAGE_DIR.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = OldChain.main();
        // The sound button on main is pressed before the flow; the wallpaper check later expects
        // the music stream to be raised from 3 to 5.
        main.findViewById(R.id.imgSound).performClick();
        ViewPager tabs = main.findViewById(R.id.viewPager);
        // instantiateItem returns the fragment already at position 0, whose view holds the hot
        // grid.
        GridView hot = ((TabFragment) tabs.getAdapter().instantiateItem(tabs, 0)).getView().findViewById(R.id.hotGridView);
        // Position 1 of the three hot items is the one whose card tag, media path and down count
        // all use "9".
        AppHost.until(() -> hot.getCount() == 3);
        hot.performItemClick(null, 1, 1);
        SetWallPaperActivity screen = OldChain.next(main, SetWallPaperActivity.class);
        assertEquals("动漫少女", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());

        // preview: a tap on the card's player plays its video
        ViewPager cards = screen.findViewById(R.id.viewPager);
        // The card's player view is found by the tag "9".
        cards.findViewWithTag("9").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The preview plays through the single player held by JCMediaManager.
        ShadowMediaPlayer preview = shadowOf(JCMediaManager.instance().mediaPlayer);
        assertEquals(DataSource.toDataSource(AppHost.server.baseUrl() + "media/w9.mp4"), preview.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());

        // download: blocks in threads, then the thumbnail and one report
        screen.findViewById(R.id.relaDownLoad).performClick();
        View set = screen.findViewById(R.id.txtSetWallpaper);
        // The set-wallpaper button appearing is the sign that the download has finished.
        AppHost.until(() -> set.getVisibility() == View.VISIBLE);
        File video = new File(Constants.VIDEO_DIR + "动漫少女.mm");
        // The first 4096 bytes are read from the same URL; readFully throws if fewer are served.
        byte[] served = new byte[4096];
        try (InputStream in = new URL(AppHost.server.baseUrl() + "media/w9.mp4").openStream()) {
            new DataInputStream(in).readFully(served);
        }
        // The saved file must equal exactly those 4096 bytes, so a longer or shorter file fails
        // the check.
        assertArrayEquals(served, Files.readAllBytes(video.toPath()));
        File thumb = new File(Constants.IMAGE_DIR + "动漫少女.jpg");
        // Waits for both the non-empty thumbnail and the download report that raises the count to
        // 690.
        AppHost.until(() -> thumb.length() > 0 && AppHost.server.old.downCount("9") == 690);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After another second the count must still be 690, which shows the download was reported
        // only once.
        assertEquals(690, AppHost.server.old.downCount("9"));

        // set as wallpaper: the chooser for the service, which plays the file with the stored sound
        set.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The click starts the system's change-live-wallpaper action rather than the service
        // itself.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), service.getClassName());
        assertEquals(video.getPath(), SharedPreferencesUtils.getStringDate("file_name"));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 3 first, so that reading 5 afterwards proves the service changed
        // it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Registered before the service is built, so the engine's player is the first one
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LiveWallpaperService wallpaper = Robolectric.buildService(LiveWallpaperService.class).create().get();
        WallpaperService.Engine engine = wallpaper.onCreateEngine();
        // The engine lifecycle is driven by hand: onCreate first, then onSurfaceCreated, after
        // which playback is expected.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(DataSource.toDataSource(video.getPath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A "video_sound" broadcast with is_sound "0" must mute the music stream.
        wallpaper.sendBroadcast(new Intent("video_sound").putExtra("is_sound", "0"));
        // Idling the main looper delivers the broadcast to its receiver.
        ShadowLooper.idleMainLooper();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // share, and the share is reported
        screen.findViewById(R.id.imgShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtWinXin).performClick();
        AppHost.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The share record holds the user id and the package name, as on the my-videos screen.
        assertEquals(Arrays.asList("10001 com.sydera.livewallpaper"), AppHost.server.old.shares());
    }

    @Test
    public void theScreenAsksForStorageWhenItHasNone() throws Exception {
        AppHost.start();
        // The permission is denied before the chain runs, so the screen opens without it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = OldChain.main();
        ViewPager tabs = main.findViewById(R.id.viewPager);
        GridView hot = ((TabFragment) tabs.getAdapter().instantiateItem(tabs, 0)).getView().findViewById(R.id.hotGridView);
        AppHost.until(() -> hot.getCount() == 3);
        hot.performItemClick(null, 1, 1);
        SetWallPaperActivity screen = OldChain.next(main, SetWallPaperActivity.class);
        // Only the first permission of the last request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theWallpaperPlaysOnASurfaceMadeAgainAndBothEnginesEnd() throws Exception {
        AppHost.start();
        // The path is only stored in preferences; the test checks player states, not file
        // contents.
        SharedPreferencesUtils.setStringDate("file_name", "/sdcard/v.mm");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LiveWallpaperService wallpaper = Robolectric.buildService(LiveWallpaperService.class).create().get();
        // The preview engine is created but never gets a surface.
        WallpaperService.Engine preview = wallpaper.onCreateEngine();
        preview.onCreate(preview.getSurfaceHolder());
        WallpaperService.Engine desktop = wallpaper.onCreateEngine();
        desktop.onCreate(desktop.getSurfaceHolder());
        desktop.onSurfaceCreated(desktop.getSurfaceHolder());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Destroying and recreating the desktop surface must leave the newest player started.
        desktop.onSurfaceDestroyed(desktop.getSurfaceHolder());
        desktop.onSurfaceCreated(desktop.getSurfaceHolder());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // Both engines are destroyed; the test passes as long as neither call throws.
        preview.onDestroy();
        desktop.onDestroy();
    }
}
