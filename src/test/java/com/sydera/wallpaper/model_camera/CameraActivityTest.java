/*
 * Tests the camera theme screen and the camera live wallpaper by reading a private "camera" field
 * from each reflectively, since whether it is null or previewing is the state under test. The
 * screen test fires the preview surface's callbacks by hand, then grants the camera permission. It
 * then checks the preview, the chooser intent for the camera wallpaper, and that the close button
 * clears the wallpaper and unregisters from the bus. The wallpaper test checks that the camera
 * follows the engine's visibility.
 */
package com.sydera.wallpaper.model_camera;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.HostWallpaperManager;
import com.sydera.wallpaper.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

import static com.sydera.wallpaper.Screens.choose;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera theme: its screen (nothing in the app opens it) and the camera wallpaper it sets. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private static Camera camera(Object owner) throws Exception {
        // getDeclaredField looks only on the object's own class, not its superclasses, so the
        // field must be declared there under this exact name.
        Field field = owner.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(owner);
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void theScreenAsksForTheCameraPreviewsItOpensTheChooserForTheCameraWallpaperAndCloseClearsIt() throws Exception {
        AppHost.start();
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceView preview = screen.findViewById(R.id.surfaceView);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric creates no real surface, so each registered callback is called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Without the permission, creating the surface opens no camera and asks for CAMERA
        // instead.
        assertNull(camera(screen));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // new int[1] is one zero, PERMISSION_GRANTED, matching the grant just made.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[1]);
        ShadowCamera shadow = shadowOf(camera(screen));
        assertTrue(shadow.isPreviewing());
        assertEquals(holder, shadow.getPreviewDisplay());

        screen.findViewById(R.id.btnOpen).performClick();
        choose(R.id.not_install_apk);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(CameraLiveWallpaper.class.getName(), wallpaper.getClassName());

        // The counter is static, so it is compared with its own value before the tap rather than
        // with 0.
        int clears = HostWallpaperManager.clears;
        screen.findViewById(R.id.btnClose).performClick();
        assertEquals(clears + 1, HostWallpaperManager.clears);
        assertTrue(screen.isFinishing());
        // Closing the screens must leave nothing listening on AppHost's bus.
        AppHost.closeScreens();
        assertFalse(AppHost.busHasListeners());
    }

    @Test
    public void theCameraWallpaperHoldsTheCameraOnlyWhileShown() throws Exception {
        // The engine gets no onCreate and no surface; visibility alone must open and release the
        // camera.
        WallpaperService.Engine engine = Robolectric.buildService(CameraLiveWallpaper.class).create().get().onCreateEngine();
        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(camera(engine)).isPreviewing());
        // Hidden, the engine releases the camera and sets the field back to null.
        engine.onVisibilityChanged(false);
        assertNull(camera(engine));
    }
}
