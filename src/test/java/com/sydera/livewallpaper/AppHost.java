package com.sydera.livewallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.sydera.livewallpaper.byl_service.BaseDownLoadService;
import com.sydera.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone gives the app under Robolectric: the stand-in API server on 127.0.0.1 (started
 * once, on a free port, reset to its seed data for each test; the "sydera.api" setting points the
 * app at it), granted permissions, and bound services that answer with their binder.
 */
final class AppHost {

    static ApiServer server;

    static ApiServer start() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("sydera.api", server.baseUrl());
        }
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BaseDownLoadService downLoadService = Robolectric.buildService(BaseDownLoadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BaseDownLoadService.class),
                downLoadService.onBind(null));
        return server;
    }

    /**
     * Starts the app from the launcher and returns the activity the splash opens.
     */
    static <T extends Activity> T launch(Class<T> expected) {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads).
     */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
