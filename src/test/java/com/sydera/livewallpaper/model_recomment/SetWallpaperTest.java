/*
 * Tests the download button on feed videos. For a plain video it leads through an install offer, a
 * sound choice and a video download to the live wallpaper chooser, or to an installed plugin. For
 * an advertised app it queues a DownloadManager request and opens the package installer when the
 * download completes. open caches the activity and the feed for download, soundDialog and
 * chooseSound. assertChooserFor checks the chooser intent together with what was saved to shared
 * preferences: the downloaded file's path and the sound choice as 1 or 0.
 */
package com.sydera.livewallpaper.model_recomment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.MainActivity;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.wallpaper.byl_service.LiveWallpaperService;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting a feed video as the live wallpaper, and the download of an advertised APK.
 */
@RunWith(RobolectricTestRunner.class)
public class SetWallpaperTest {

    private MainActivity main;
    private RecyclerView feed;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    private void open() throws Exception {
        main = AppHost.openFeed();
        feed = main.findViewById(R.id.f_recommend_player_recycler);
    }

    /**
     * Scrolls first so the row is bound, then taps that row's download button.
     */
    private void download(int position) throws Exception {
        feed.scrollToPosition(position);
        AppHost.until(() -> feed.findViewHolderForAdapterPosition(position) != null);
        feed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_recommend_download).performClick();
    }

    /** The feed's sound dialog, when it is showing over this test's hub. */
    private Dialog soundDialog() {
        // Dialogs from earlier screens stay in Robolectric's shown list, so each dialog's context
        // is unwrapped through its ContextWrapper layers until it is main or not a wrapper; only a
        // dialog owned by main that has the sound view and is still showing counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != main) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == main && dialog.findViewById(R.id.dialog_sound_show) != null && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** Chooses sound on or off in the sound dialog and waits for the chooser the download ends in. */
    private Intent chooseSound(boolean on) throws Exception {
        soundDialog().findViewById(on ? R.id.dialog_sound_show : R.id.dialog_sound_close).performClick();
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it took; getNextStartedActivity removes the
        // intent from the queue, so it is read only once.
        AppHost.until(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    private void assertChooserFor(Intent chooser, int sound) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), service.getClassName());
        String path = SharedPreferencesUtils.getStringDate("video_path");
        // The file is named after video 1 and must be non-empty, which shows the download ran.
        assertEquals(FileUtils.SDPATH + "v1.mp4", path);
        assertTrue(new File(path).length() > 0);
        assertEquals(sound, SharedPreferencesUtils.getIntDate("desktop_video_sound"));
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void declinedInstallGoesStraightToSoundDownloadAndChooser() throws Exception {
        open();
        download(0);
        // Declining the install offer leads straight to the sound dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.not_install_apk).performClick();
        assertChooserFor(chooseSound(true), 1);
    }

    @Test
    public void aSecondHubGetsInstallAndSoundDialogsOfItsOwn() throws Exception {
        open();
        download(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.not_install_apk).performClick();
        assertTrue(soundDialog() != null);
        AppHost.closeScreens();
        // After the screens close, no singleton may still hold the first activity, and the second
        // one must get an install dialog owned by itself.
        assertFalse(AppHost.singletonsHold(main));
        open();
        download(0);
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals(main, install.getOwnerActivity());
        install.findViewById(R.id.not_install_apk).performClick();
        assertChooserFor(chooseSound(true), 1);
    }

    @Test
    public void acceptedInstallPlaysTheRewardVideoFirst() throws Exception {
        open();
        download(0);
        Dialog install = ShadowDialog.getLatestDialog();
        // Accepting the install plays a reward video first, and the sound dialog must not appear
        // until that video ends.
        install.findViewById(R.id.install_apk).performClick();
        // The playing video's notes ask for frames in real time, and each frame Robolectric runs
        // moves the clock on: held still, the clock stays short of the reward video's end.
        ShadowChoreographer.setPaused(true);
        // With frames paused the clock stays short of the reward video's end, so idling shows no
        // sound dialog yet.
        ShadowLooper.idleMainLooper();
        assertNull(soundDialog());
        ShadowChoreographer.setPaused(false);
        AppHost.until(() -> soundDialog() != null);
        // Choosing sound off stores 0.
        assertChooserFor(chooseSound(false), 0);
    }

    @Test
    public void installedPluginGetsTheVideoInstead() throws Exception {
        PackageInfo plugin = new PackageInfo();
        // With this package installed, the sound choice hands the video path and the sound flag to
        // the package's activity instead of the wallpaper chooser, and no install dialog comes
        // first.
        plugin.packageName = "com.dordario.plue";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        open();
        download(0);
        Intent handOff = chooseSound(true);
        assertEquals("com.dordario.plue.MainActivity", handOff.getComponent().getClassName());
        assertEquals(FileUtils.SDPATH + "v1.mp4", handOff.getStringExtra("videoPath"));
        assertEquals(1, handOff.getIntExtra("videoSound", -1));
    }

    @Test
    public void advertisedApkDownloadOpensTheInstallerWhenComplete() throws Exception {
        open();
        // Position 4 is a row that advertises an app, and its button queues a single APK download.
        download(4);
        DownloadManager system = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(system);
        assertEquals(1, shadow.getRequestCount());
        // The shadow does not fix request ids, so the search starts at 0 and takes the first id
        // with a request; with exactly one request that id is the one queued.
        long id = 0;
        while (shadow.getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = shadow.getRequest(id);
        assertTrue(shadowOf(request).getUri().toString().endsWith("media/game5.apk"));
        // Marking the request successful lets the completion broadcast be handled as a finished
        // download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The completion broadcast targets this package and carries the download id; the installer
        // is started from the application context, so its intent is read there.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(main.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer intent must grant read permission on the file's URI.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
