/*
 * Checks the current chain's splash screen. With all four permissions granted, it creates the app
 * folder, shows one ad view, consumes Back without starting anything, and after three seconds of
 * looper time opens MainActivity exactly once and finishes. With one permission refused, it shows
 * a toast and stays open. AppHost.settle() runs after each test to close screens and wait out
 * background work.
 */
package com.sydera.livewallpaper;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.sydera.livewallpaper.byl_util.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The same four permissions that AppHost.start() grants.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void grantedSplashShowsAdThenOpensMainOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();
        // Runs the work posted during setup before anything is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(new File(FileUtils.SDPATH).isDirectory());
        ViewGroup adBox = activity.findViewById(R.id.bg_gdt);
        assertEquals(1, adBox.getChildCount());
        // onKeyDown returning true means the splash consumed Back, and the null that follows shows
        // Back started nothing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Ten more seconds must start nothing else, so the move to MainActivity happens only once.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionToastsAndStays() {
        // Nothing is granted, so setup asks for permissions. The last request's permissions and
        // request code are answered below.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Only the first result is set to PERMISSION_DENIED. The rest stay 0, which is
        // PERMISSION_GRANTED, so a single refusal must be enough to bring up the toast.
        int[] results = new int[asked.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(code, asked, results);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals("请授权相关权限!", ShadowToast.getTextOfLatestToast());
        Intent started;
        // Started intents with no component may remain, but any explicit screen start fails the
        // test.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }
        assertFalse(activity.isFinishing());
    }
}
