/*
 * A live wallpaper that draws the camera preview straight onto the wallpaper surface.
 * setCameraLiveWallpaper opens the system preview with this wallpaper selected, falling back to
 * the general chooser. Each engine holds at most one camera. The camera is opened when the
 * wallpaper is visible and has a surface. It is released when the wallpaper is hidden, when the
 * surface goes or when the engine ends.
 */
package com.sydera.wallpaper.model_camera;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;

/**
 * 相机动态壁纸：桌面显示后置摄像头的实时画面
 */
public class CameraLiveWallpaper extends WallpaperService {
    private static final String TAG = CameraLiveWallpaper.class.getSimpleName();

    /**
     * 打开系统动态壁纸预览，预选本壁纸
     */
    public static void setCameraLiveWallpaper(Activity activity) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, CameraLiveWallpaper.class));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Some systems have only the general chooser.
            activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new CameraEngine();
    }

    class CameraEngine extends Engine {
        /**
         * Null whenever no camera is held; openCamera and releaseCamera keep this true, so both
         * can be called any number of times.
         */
        private Camera camera;

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // The camera is held only while the wallpaper shows, so other apps can use it.
            if (visible) {
                openCamera(getSurfaceHolder());
            } else {
                releaseCamera();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Covers a surface that arrives after the engine has already become visible, when the
            // visibility callback could not open the camera yet.
            if (isVisible()) {
                openCamera(holder);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Released before super, while the holder's surface is still valid, so the preview
            // stops before its surface goes away.
            releaseCamera();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            releaseCamera();
            super.onDestroy();
        }

        private void openCamera(SurfaceHolder holder) {
            if (camera != null) {
                return;
            }
            try {
                // Camera.open() opens the first back-facing camera and returns null if there is
                // none; the next call then throws and is caught below.
                camera = Camera.open();
                // 90 degrees turns the sensor's landscape image upright on a portrait screen.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                // No back camera, camera busy or no permission: the wallpaper stays blank.
                LogUtils.e(TAG, "open camera failed: " + e);
                // Clears a half-opened camera so the field is null again and the next visibility
                // change can retry.
                releaseCamera();
            }
        }

        private void releaseCamera() {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }
}
