/*
 * Drives the function-switch screen, reached from the Mine tab, through each of its rows, and
 * checks what each tap leaves behind: stored preference values, broadcasts, the next started
 * screen, and the host's wallpaper-clear counter. One test walks the rows in order and reads the
 * shared application shadow between taps. Each check looks only at the newest effects, such as the
 * last two broadcasts or a counter difference, so earlier activity in the run does not affect it.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.HostWallpaperManager;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static com.sydera.wallpaper.model_home.fragment.MineFragmentTest.next;
import static com.sydera.wallpaper.model_home.fragment.MineFragmentTest.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionSwitchActivityTest {

    @After
    public void settle() throws Exception {
        // Runs after every test, including one that fails partway.
        AppHost.settle();
    }

    @Test
    public void switchesStoreTheirValuesAndCloseTheWallpaper() throws Exception {
        HomeActivity home = openMine();
        // Tapping the Mine tab's row starts the switch screen, and next builds that started
        // screen.
        home.findViewById(R.id.relaFunctionSwitch).performClick();
        FunctionSwitchActivity switches = next(home);
        // The application shadow records every broadcast sent, so the switches below can be
        // checked by what they sent.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        switches.findViewById(R.id.relaSound).performClick();
        switches.findViewById(R.id.relaPowerSave).performClick();
        assertEquals(1, SharedPreferencesUtils.getIntDate("desktop_video_sound"));
        assertTrue(SharedPreferencesUtils.getBooleanDate("video_power_saving"));
        // The sound tap sends one broadcast and the power-save tap sends the next, so they are the
        // last two. With five broadcasts sent in total, they sit at indices 3 and 4.
        int sent = app.getBroadcastIntents().size();
        assertEquals(1, app.getBroadcastIntents().get(sent - 2).getIntExtra("is_sound", 0));
        assertTrue(app.getBroadcastIntents().get(sent - 1).getBooleanExtra("video_power_save", false));

        switches.findViewById(R.id.relaCallVideo).performClick();
        assertTrue(SharedPreferencesUtils.getBooleanDate("is_show_call_video"));
        switches.findViewById(R.id.relaTransTheme).performClick();
        assertTrue(SharedPreferencesUtils.getBooleanDate("is_show_trans_theme"));
        assertEquals(TransThemeListActivity.class.getName(), shadowOf(switches).getNextStartedActivity().getComponent().getClassName());

        // The counter is read first so the check is a difference of exactly one, whatever earlier
        // code added to it.
        int clears = HostWallpaperManager.clears;
        switches.findViewById(R.id.relaCloseWallpaper).performClick();
        // Closing the wallpaper asks for confirmation first, and only the dialog's OK button makes
        // it clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(clears + 1, HostWallpaperManager.clears);
    }
}
