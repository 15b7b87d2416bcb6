/*
 * Covers the more-settings screen reached from the Mine tab: its cache-size line and cache
 * cleaning, the user-agreement page, and the version check. The version check has three outcomes:
 * a newer version is offered, the app is already the latest, or the request is refused. Each
 * outcome is chosen by changing state the check reads, first the installed versionCode and then
 * the server's version list. Each outcome is awaited through the dialog or toast it shows.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_util.UpdateProgressDialog;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.server.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static com.sydera.wallpaper.model_home.fragment.MineFragmentTest.next;
import static com.sydera.wallpaper.model_home.fragment.MineFragmentTest.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreSetActivityTest {

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void showsAndCleansTheCacheAndOpensTheAgreement() throws Exception {
        HomeActivity home = openMine();
        // Writes 3000 zero bytes into the cache directory so the reported size cannot be "0B"
        // before cleaning, and so the cleaned file can be checked afterwards.
        File cached = new File(home.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3000]);
        }
        home.findViewById(R.id.relaMoreSet).performClick();
        MoreSetActivity more = next(home);
        // No login happens in this test, so the exit-login button is expected to be hidden.
        assertEquals(View.GONE, more.findViewById(R.id.btnExitLogin).getVisibility());
        TextView size = more.findViewById(R.id.txtCacheSize);
        assertNotEquals("0B", size.getText().toString());
        // Cleaning removes the file written above and resets the label to "0B".
        more.findViewById(R.id.relaCacheClean).performClick();
        assertEquals("0B", size.getText().toString());
        assertFalse(cached.exists());

        more.findViewById(R.id.relaUserAgreement).performClick();
        UserProtocolActivity protocol = next(more);
        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void versionCheckOffersANewerVersionElseSaysItIsTheLatest() throws Exception {
        HomeActivity home = openMine();
        home.findViewById(R.id.relaMoreSet).performClick();
        MoreSetActivity more = next(home);
        // Remembers the current dialog so the wait below passes only on a dialog shown by this
        // tap.
        Dialog before = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.relaVersionUpgrade).performClick();
        // An update progress dialog appearing means the served version counted as newer than the
        // installed one.
        AppHost.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof UpdateProgressDialog);

        // With the installed versionCode raised to 2, the same check has to report that the app is
        // already the latest version.
        shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).versionCode = 2;
        more.findViewById(R.id.relaVersionUpgrade).performClick();
        AppHost.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // a refused check takes its loading dialog away too
        Field wp = ApiServer.class.getDeclaredField("wp");
        // setAccessible allows reading the field whatever its access modifier is. The same applies
        // to the nested field below.
        wp.setAccessible(true);
        Field versions = wp.getType().getDeclaredField("versions");
        versions.setAccessible(true);
        ((List<?>) versions.get(wp.get(AppHost.server))).clear();
        more.findViewById(R.id.relaVersionUpgrade).performClick();
        // The loading dialog is taken right after the tap, while the refused request is still
        // pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppHost.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // Once the failure toast appears, the same dialog must have been dismissed.
        assertFalse(loading.isShowing());
    }
}
