/*
 * Tests the live-wallpaper service by driving its engine by hand: onCreate, then onSurfaceCreated,
 * then main-looper time for the player to be prepared and started. A create listener keeps every
 * ShadowMediaPlayer, so the test can read its data source, state and volume after each broadcast.
 * Broadcasts on "com.sydera.wallpaper" carry an "action" extra that selects sound or power saving,
 * and a separate action stores a new video path. The second test checks that each engine's
 * receiver is gone once its engine is destroyed.
 */
package com.sydera.wallpaper.byl_service;

import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.WallPaperPrewActivity;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    @After
    public void settle() throws Exception {
        // Runs after every test, so AppHost's shared state is settled even when an assertion has
        // failed.
        AppHost.settle();
    }

    @Test
    public void playsTheStoredVideoWithTheStoredSoundFollowsSoundPowerAndPathBroadcastsAndOpensThePreview() throws Exception {
        AppHost.start();
        // Written before the service exists. The player's data source and volume are then checked
        // against these stored values.
        SharedPreferencesUtils.setStringDate("video_path", "/sdcard/DouMei/v1.mp4");
        SharedPreferencesUtils.setIntDate("desktop_video_sound", 1);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Must be set before the surface is created. Otherwise the engine's player is not recorded
        // and players.get(0) throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // One second of looper time lets the queued preparation and start complete.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource("/sdcard/DouMei/v1.mp4"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // A stored sound of 1 gives a left volume of 1.0. The broadcast below with is_sound 0
        // takes it to 0.0.
        assertEquals(1f, player.getLeftVolume(), 0f);

        service.sendBroadcast(new Intent("com.sydera.wallpaper").putExtra("action", "video_sound").putExtra("is_sound", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(0f, player.getLeftVolume(), 0f);

        // With power saving on the player pauses, and turning it off starts it again.
        service.sendBroadcast(new Intent("com.sydera.wallpaper").putExtra("action", "save_power").putExtra("video_power_save", true));
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        service.sendBroadcast(new Intent("com.sydera.wallpaper").putExtra("action", "save_power").putExtra("video_power_save", false));
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Two down/up pairs at the same point. The engine answers by starting the preview with the
        // current path in "fileName".
        for (int tap = 0; tap < 2; tap++) {
            engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        Intent preview = shadowOf(service).getNextStartedActivity();
        assertEquals(WallPaperPrewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/sdcard/DouMei/v1.mp4", preview.getStringExtra("fileName"));

        // The path broadcast uses its own action, and its effect is checked through the stored
        // preference rather than the player.
        service.sendBroadcast(new Intent("com.sydera.wallpaper.VIDEO_PATH").putExtra("video_path", "/sdcard/DouMei/v2.mp4"));
        ShadowLooper.idleMainLooper();
        assertEquals("/sdcard/DouMei/v2.mp4", SharedPreferencesUtils.getStringDate("video_path"));
    }

    @Test
    public void engineReceiversGoWithTheirEngineAndPowerSavingOutlivesASurfaceGoneAtOnce() throws Exception {
        AppHost.start();
        SharedPreferencesUtils.setStringDate("video_path", "/sdcard/DouMei/v1.mp4");
        // Power saving is switched on in the preferences before any engine exists.
        SharedPreferencesUtils.setBooleanDate("video_power_saving", true);
        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
        WallpaperService.Engine preview = service.onCreateEngine();
        preview.onCreate(preview.getSurfaceHolder());
        // Two engines from one service, each created and each registering its own receiver.
        WallpaperService.Engine wallpaper = service.onCreateEngine();
        wallpaper.onCreate(wallpaper.getSurfaceHolder());

        // prepared, then the surface goes within the 500 ms power-saving check
        wallpaper.onSurfaceCreated(wallpaper.getSurfaceHolder());
        // 100 ms falls inside the 500 ms check, so the surface is destroyed before that check
        // runs. The following second lets the check run with no surface; the test passes only if
        // this does not throw.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        wallpaper.onSurfaceDestroyed(wallpaper.getSurfaceHolder());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        preview.onDestroy();
        wallpaper.onDestroy();
        // After both engines are destroyed, no receiver for the app's action may remain. One left
        // behind by either engine fails here.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.getIntentFilter().hasAction("com.sydera.wallpaper"));
        }
    }
}
