/*
 * Follows the transparent theme from the Mine tab. A theme is picked from the list and set, which
 * needs overlay permission and a sound choice. The floating video service is then started, and the
 * tests check the player and overlay it creates and that the overlay goes when the service is
 * destroyed. The service is driven by hand from the intent the screen started, with a media-player
 * listener recording each player it creates. Further tests cover leaving while the theme downloads
 * and list pages lost to the network.
 */
package com.sydera.wallpaper.model_trans_theme;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.Screens;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeActivity;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeListActivity;
import com.sydera.wallpaper.model_trans_theme.service.FloatingVideoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.sydera.livewallpaper.byl_util.FileUtils.SDPATH;
import static com.sydera.wallpaper.Screens.choose;
import static com.sydera.wallpaper.Screens.next;
import static com.sydera.wallpaper.Screens.overlays;
import static com.sydera.wallpaper.Screens.pickAndPage;
import static com.sydera.wallpaper.byl_util.SharedPreferencesUtils.getFloatDate;
import static com.sydera.wallpaper.byl_util.SharedPreferencesUtils.getStringDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The transparent theme from the Mine tab: its list, setting one and the overlay it shows. */
@RunWith(RobolectricTestRunner.class)
public class TransThemeTest {

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void aListedThemeIsDownloadedSetAfterTheOverlayPermissionAndShownUntilSwitchedOff() throws Exception {
        AppHost.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tabMine).performClick();
        // Runs pending main-thread work so the Mine tab's content is on screen before its row is
        // tapped.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.relaTransTheme).performClick();
        TransThemeActivity theme = pickAndPage(next(home, TransThemeListActivity.class), TransThemeActivity.class);

        ((SeekBar) theme.findViewById(R.id.seekBar)).setProgress(50);
        // The first attempt has no overlay permission, so the dialog's not_install_apk button
        // leads to the system permission screen.
        theme.findViewById(R.id.txtSet).performClick();
        choose(R.id.not_install_apk);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(theme).getNextStartedActivity().getAction());
        // With permission granted, the same tap goes on to ask about sound.
        ShadowSettings.setCanDrawOverlays(true);
        theme.findViewById(R.id.txtSet).performClick();
        choose(R.id.dialog_sound_show);
        Intent start = shadowOf(theme).getNextStartedService();
        assertEquals(FloatingVideoService.class.getName(), start.getComponent().getClassName());
        assertEquals(SDPATH + "wtheme1.mp4", getStringDate("trans_theme_path"));
        // A seek bar at 50 is stored as an alpha of 0.5.
        assertEquals(0.5f, getFloatDate("video_trans_value"), 0f);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every player the service creates, so the first one can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Builds the service from the exact intent the screen started.
        ServiceController<FloatingVideoService> service = Robolectric.buildService(FloatingVideoService.class, start).create().startCommand(0, 1);
        // Advances the main looper one second so the player is set up and the overlay is added.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(DataSource.toDataSource(SDPATH + "wtheme1.mp4"), players.get(0).getDataSource());
        // Sound was chosen, so the left volume is 1.
        assertEquals(1f, players.get(0).getLeftVolume(), 0f);
        // The newest window added is taken to be the overlay.
        View overlay = overlays().get(overlays().size() - 1);
        assertTrue(overlay instanceof FloatingView);
        // The overlay's alpha matches the stored value.
        assertEquals(0.5f, ((WindowManager.LayoutParams) overlay.getLayoutParams()).alpha, 0f);
        service.startCommand(0, 2); // started again: its overlay replaces the first
        // With the theme on, tapping the row again asks the service to stop.
        home.findViewById(R.id.relaTransTheme).performClick();
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FloatingVideoService.class.getName(), stop.getComponent().getClassName());
        service.destroy();
        // Destroying the service removes its overlay, and no floating view is left behind.
        assertFalse(overlays().contains(overlay));
        for (View left : overlays()) {
            assertFalse(left instanceof FloatingView);
        }
    }

    @Test
    public void aThemeLeftWhileDownloadingShowsNothingWhenTheDownloadEnds() throws Exception {
        AppHost.start();
        TransThemeListActivity list = Robolectric.buildActivity(TransThemeListActivity.class).setup().get();
        TransThemeActivity theme = pickAndPage(list, TransThemeActivity.class);
        theme.findViewById(R.id.txtSet).performClick();
        // All screens are closed while the download is still running.
        AppHost.closeScreens();
        Dialog before = ShadowDialog.getLatestDialog();
        AppHost.until(() -> (SDPATH + "wtheme1.mp4").equals(getStringDate("trans_theme_path")));
        // Finishing the download still saves the path but opens no new dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pagesLostToTheNetworkAreAskedForAgain() throws Exception {
        AppHost.start();
        // A list opened offline goes first, then a new list online has to load and page normally.
        Screens.openOffline(() -> Robolectric.buildActivity(TransThemeListActivity.class).setup().get());
        RecyclerView grid = Robolectric.buildActivity(TransThemeListActivity.class).setup().get().findViewById(R.id.recyclerView);
        AppHost.until(() -> grid.getAdapter().getItemCount() == 20);
        Screens.pageAfterALoss(grid);
        // 20 rows plus 5 more once the lost page is asked for again.
        AppHost.until(() -> grid.getAdapter().getItemCount() == 25);
    }
}
