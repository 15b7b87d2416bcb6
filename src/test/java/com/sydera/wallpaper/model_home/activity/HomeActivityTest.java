/*
 * Starts HomeActivity through AppHost and reads what it shows through Robolectric shadows: the
 * fragment manager for the visible tab, shown dialogs and toasts, started activities and sent
 * broadcasts. Work the activity finishes later, such as the folder scan, the version check and the
 * apk download, is waited for with AppHost.until before anything is asserted. Static state is
 * shared between starts: MyVideoList.list, the shadow package manager and shared preferences. Each
 * test runs between AppHost.start() and AppHost.settle(), and shownTab idles the main looper so
 * that tab clicks have been applied before a tab is read.
 */
package com.sydera.wallpaper.model_home.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.livewallpaper.model_comment.view_version.ForceProgress;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.byl_util.UpdateProgressDialog;
import com.sydera.wallpaper.model_data.about_version.VersionData;
import com.sydera.wallpaper.model_home.fragment.FoundFragment;
import com.sydera.wallpaper.model_home.fragment.HomeFragment;
import com.sydera.wallpaper.model_home.fragment.LocalFragment;
import com.sydera.wallpaper.model_home.fragment.MineFragment;
import com.sydera.wallpaper.model_local.MyVideoList;
import com.sydera.wallpaper.model_local.bean.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallpaper hub as its launcher starts it: tabs, first-start work, update check, desktop sound
 * broadcast and the double back exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; FoundFragmentTest and MineFragmentTest have no @Before and call
        // AppHost.start() themselves instead.
        AppHost.start();
    }

    /**
     * Returns the class of the one visible fragment in the R.id.content container, or null when
     * none is visible, and fails when two are visible, because a tab switch must hide every other
     * tab.
     */
    private static Class<?> shownTab(HomeActivity home) {
        // Tab clicks commit fragment transactions that run only when the main looper is idled;
        // without this step the previous tab would still read as shown.
        ShadowLooper.idleMainLooper();
        Class<?> shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Only fragments in the content container count, and a hidden one is an earlier tab
            // that was kept, so it is skipped.
            if (fragment.getId() == R.id.content && !fragment.isHidden()) {
                assertNull("one tab at a time", shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void theFourTabsSwitch() {
        HomeActivity home = AppHost.startHome();
        assertEquals(HomeFragment.class, shownTab(home));
        // The label of the selected tab is expected to turn this colour.
        int red = home.getResources().getColor(R.color.color_fe2c55);
        // Each row pairs a tab's clickable view with its label; the order leaves Home first and
        // ends back on it, so choosing Home again after leaving it is covered too.
        int[][] tabs = {{R.id.tabFound, R.id.txtFound}, {R.id.tabLocal, R.id.txtLocal}, {R.id.tabMine, R.id.txtMine}, {R.id.tabHome, R.id.txtHome}};
        // Runs parallel to tabs: fragments[i] is the tab expected after tabs[i][0] is clicked.
        Class<?>[] fragments = {FoundFragment.class, LocalFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i][0]).performClick();
            assertEquals(fragments[i], shownTab(home));
            // Only the selected label's colour is checked; the colours of the other labels are not
            // asserted.
            assertEquals(red, ((TextView) home.findViewById(tabs[i][1])).getCurrentTextColor());
        }
    }

    @Test
    public void theLocalTabAsksForStorageFirst() {
        // With the permission denied up front, clicking the local tab requests it instead of
        // switching.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = AppHost.startHome();
        home.findViewById(R.id.tabLocal).performClick();
        // The click only requested the permission, so Home is still the tab shown.
        assertEquals(HomeFragment.class, shownTab(home));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Delivers the refusal the way the system would answer the request.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal shows the storage toast and leaves the home tab in place.
        assertEquals("请打开手机存储权限", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeFragment.class, shownTab(home));
        // refused before, a rationale is due: storage is asked for again, the tab still waits
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        home.findViewById(R.id.tabLocal).performClick();
        assertEquals(HomeFragment.class, shownTab(home));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Granting the second request completes the pending switch, so the local tab appears
        // without a further click.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LocalFragment.class, shownTab(home));
    }

    @Test
    public void firstStartCopiesThePluginAndScansTheVideoFolder() throws Exception {
        // Checked to be absent first, so the files this test writes later are the only content the
        // second start can find.
        File folder = new File(Environment.getExternalStorageDirectory(), "DouMei");
        assertFalse(folder.exists());
        // A second start scans the folder after the first start's scan (scans run one after another).
        HomeActivity first = AppHost.startHome();
        byte[] plugin;
        // Reads the asset in one read, taking in.available() as its full length; the equality
        // assert confirms that the whole asset was read.
        try (InputStream in = first.getAssets().open(Constants.QISHI_ZHUO_MIAN)) {
            plugin = new byte[in.available()];
            assertEquals(plugin.length, in.read(plugin));
        }
        // The first start is expected to leave a byte-for-byte copy of the asset under
        // FileUtils.SDPATH.
        assertArrayEquals(plugin, Files.readAllBytes(new File(FileUtils.SDPATH, Constants.QISHI_ZHUO_MIAN).toPath()));

        // Writes a file two folders deep with no .mp4 ending, a top-level .mp4 and a .txt; the
        // size of 2 and the two contains checks show that the scan keeps the first two and skips
        // the text file.
        File nested = new File(folder, "set/a_xmsp");
        assertTrue(nested.getParentFile().mkdirs());
        Files.write(nested.toPath(), new byte[1]);
        Files.write(new File(folder, "b.mp4").toPath(), new byte[1]);
        Files.write(new File(folder, "notes.txt").toPath(), new byte[1]);
        AppHost.startHome();
        // MyVideoList.list is static, so the count is read from the same list the scan fills.
        AppHost.until(() -> MyVideoList.list.size() == 2);
        List<String> paths = new ArrayList<>();
        for (VideoInfo video : MyVideoList.list) {
            paths.add(video.path);
        }
        assertTrue(paths.contains(nested.getAbsolutePath()));
        assertTrue(paths.contains(new File(folder, "b.mp4").getAbsolutePath()));
    }

    /**
     * Returns the first showing UpdateProgressDialog among every dialog shown so far, or null;
     * dialogs already dismissed fail the isShowing check.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateProgressDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, checking the view
     * itself before its children; returns null when nothing matches, and is used to find buttons
     * by their string.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        // The version check at start is answered with 1.1.0, so the update dialog appears once
        // that answer arrives.
        HomeActivity home = AppHost.startHome();
        AppHost.until(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_version_name)).getText().toString().contains("1.1.0"));
        // Tapping submit starts the download; the install intent follows only after the download
        // finishes.
        withText(dialog.getWindow().getDecorView(), home.getString(R.string.version_submit)).performClick();
        // A one-element array lets the lambda below keep the intent it polled, because a captured
        // local variable must be effectively final.
        Intent[] install = new Intent[1];
        AppHost.until(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The download is saved under FileUtils.SDPATH as the package name, an underscore and the
        // version, so here it is <package name>_1.1.0.apk.
        File apk = new File(FileUtils.SDPATH, home.getPackageName() + "_1.1.0.apk");
        assertTrue(apk.length() > 0);
        assertTrue(install[0].getData().toString().endsWith(apk.getName()));
        // Starting the installer also finishes the hub.
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void theUpdateBarFillsItsHundredDpAtFullProgress() {
        // Built straight on the application context; at progress 100 the filled part is expected
        // to span 100dp.
        ForceProgress bar = new ForceProgress(RuntimeEnvironment.getApplication());
        bar.setProgress(100);
        RectF[] fill = new RectF[1];
        // Records the last rounded rectangle drawn, which is taken to be the filled part of the
        // bar.
        bar.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                fill[0] = new RectF(rect);
            }
        });
        // At 420dpi, 100dp is 100 × 420 / 160 = 262.5 px, and the 1px tolerance absorbs any
        // rounding in dip2px.
        assertEquals(ScreenUtils.dip2px(RuntimeEnvironment.getApplication(), 100), fill[0].right, 1f);
    }

    @Test
    public void theSameVersionIsNotOfferedAndABadDownloadIsNotInstalled() throws Exception {
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // With versionCode raised to 2, the answer from the check is no longer newer, so no dialog
        // is offered.
        app.versionCode = 2;
        HomeActivity home = AppHost.startHome();
        // A log under the tag "shadow" is taken as the sign that the check has been answered; only
        // after it does the missing dialog prove anything.
        AppHost.until(() -> !ShadowLog.getLogsForTag("shadow").isEmpty());
        assertNull(updateDialog());

        // Drives the download path directly with a dialog built by hand, pointing at the server's
        // apk but carrying an md5 the download is expected not to match.
        VersionData data = new VersionData();
        data.version = "1.1.0";
        data.down_url = AppHost.server.baseUrl() + "media/wallpaper_1.1.0.apk";
        data.md5 = "0123456789abcdef0123456789abcdef";
        UpdateProgressDialog dialog = new UpdateProgressDialog(home, R.style.recommend_isntall_style);
        dialog.show();
        dialog.setData(data);
        withText(dialog.getWindow().getDecorView(), home.getString(R.string.version_submit)).performClick();
        // The failed check is expected to dismiss the dialog without starting an install and to
        // leave no apk behind.
        AppHost.until(() -> !dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(new File(FileUtils.SDPATH, home.getPackageName() + "_1.1.0.apk").exists());
    }

    /**
     * Returns the latest broadcast sent from the application; when none was sent, sent.size() - 1
     * is -1 and get throws.
     */
    private static Intent soundBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void theDesktopSoundSettingIsBroadcastToTheServiceOrThePlugin() {
        // Stores sound on (1) before the start, so the start is expected to broadcast the stored
        // value.
        SharedPreferencesUtils.setIntDate("desktop_video_sound", 1);
        AppHost.startHome();
        Intent sound = soundBroadcast();
        assertEquals("com.sydera.wallpaper", sound.getAction());
        assertEquals("video_sound", sound.getStringExtra("action"));
        // The default of -1 makes a missing extra fail the assert instead of passing as 0 or 1.
        assertEquals(1, sound.getIntExtra("is_sound", -1));

        // Once this package is installed, the same start broadcasts to the plugin's action instead
        // of the app's own.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.dordario.plue";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        AppHost.startHome();
        assertEquals("com.dordario.plug", soundBroadcast().getAction());
    }

    /** A press of back as the window delivers it: the release is tracked when the press asked for it. */
    private static void back(HomeActivity home, long time) {
        KeyEvent down = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        // onKeyDown may set FLAG_START_TRACKING on the down event; it is carried over as
        // FLAG_TRACKING on the up event, as the framework does, so an onKeyUp that checks
        // isTracking() still sees the release.
        int tracked = (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0 ? KeyEvent.FLAG_TRACKING : 0;
        // Both events use time as their down time and their event time, so the gap between two
        // presses is exactly the difference between the times passed in.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(time, time, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, -1, 0, tracked));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity home = AppHost.startHome();
        // The presses carry their own event times, 5000 ms past the current uptime, so the
        // activity measures the gaps from these values.
        long now = SystemClock.uptimeMillis() + 5000;
        back(home, now);
        assertTrue(ShadowToast.showedToast("再按一下返回键可退出程序"));
        assertFalse(home.isFinishing());
        // 2500 ms after the first press is outside the two-second window, so this press only
        // counts as a new first press and the hub stays.
        back(home, now + 2500);
        assertFalse(home.isFinishing());
        // 1500 ms after the previous press is inside the window, so the hub finishes.
        back(home, now + 4000);
        assertTrue(home.isFinishing());
    }
}
