/*
 * Helpers that each Robolectric test uses in a fixed order: start() before any screen is built,
 * then launch, openFeed or startHome to reach a screen, until() to wait on background work, and
 * settle() once the test is over. The server reference and offlinePort are static, so they outlive
 * a single test. The server is started once per JVM and after that only reset, and a port left
 * non-zero by offline() is reopened at the next start(). SINGLETONS is used both to clear state in
 * start() and to follow references in singletonsHold(). WORKERS tells busyThread() which stack
 * frames belong to the app.
 */
package com.sydera.livewallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sydera.livewallpaper.byl_service.BaseDownLoadService;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.livewallpaper.model_comment.utils_http.AESCipher;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_data.about_login.UserData;
import com.sydera.server.ApiServer;
import com.sydera.wallpaper.Screens;
import com.sydera.wallpaper.model_home.activity.HomeActivity;

import io.reactivex.subjects.Subject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone gives the app under Robolectric: the stand-in API server on 127.0.0.1 (started
 * once, on a free port, reset to its seed data for each test; the "sydera.api" setting points the
 * app at it), granted permissions, bound services that answer with their binder, media that plays,
 * a fresh process (no singletons left from an earlier test), and at each test's end the user
 * leaving the app ({@link #settle()}).
 */
public final class AppHost {

    /**
     * Created by the first start() and kept for the rest of the run; offline() and online()
     * replace it with a new instance on the same port.
     */
    public static ApiServer server;
    /**
     * Non-zero only between offline() and online(). It keeps the stopped server's port so that the
     * base URL already given to the app stays valid when the server comes back.
     */
    private static int offlinePort;

    /** The code that does the app's work off the main thread: its own, its network and image libraries. */
    private static final String[] WORKERS = {"com.sydera.", "org.xutils.", "com.bumptech.glide.", "io.reactivex.",
            "retrofit2.", "okhttp3.", "org.apache.http."};

    /** The app's singletons, which a new process would start without. */
    private static final String[][] SINGLETONS = {
            {"com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager", "manager"},
            {"com.sydera.livewallpaper.model_comment.utils_volume.VolumeManager", "manager"},
            {"com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus", "defaultInstance"},
            {"com.sydera.livewallpaper.model_recomment.popwindow.PopWindowManager", "manager"},
            {"com.sydera.livewallpaper.byl_window.SelectSoundDialog", "selectSoundDialog"},
            {"com.sydera.livewallpaper.byl_window.InstallApkDialog", "installApkDialog"},
            {"com.sydera.livewallpaper.model_comment.utils_activity_manager.ActivityManagerUtils", "instance"},
            {"com.sydera.livewallpaper.model_comment.utils_share.ShareManager", "manager"},
            {"com.sydera.livewallpaper.utils.SharedPreferencesUtils", "preferences"},
            {"com.sydera.livewallpaper.hybrid.VqsManager", "vqsManager"},
            {"com.vc.play.mylibrary.JCMediaManager", "instance"},
            {"com.vc.play.mylibrary.JCVideoPlayerManager", "current"},
            {"com.sydera.wallpaper.model_call.MyWindowManager", "myWindowManager"},
            {"com.sydera.wallpaper.model_call.CallReceiver", "phoneStateListener"},
    };

    /**
     * Each listed static field is set to null by reflection, so nothing a previous test left in it
     * is seen. If a listed class or field is renamed, Class.forName or getDeclaredField throws
     * here, before the test starts.
     */
    public static ApiServer start() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The ad SDK's failure switches are cleared, so ads load and render unless a test turns
        // failure on again.
        TTAdSdk.failLoads = false;
        TTAdSdk.failRenders = false;
        // Every data source reports a duration of 10000 ms and a preparation delay of 100 ms, so
        // any player the app prepares can reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 100));
        // A test that ended while offline left the server stopped. Bringing it back here means the
        // next test always finds it listening on the same port.
        if (offlinePort != 0) {
            online(); // a test that failed while offline
        }
        // Port 0 lets the server pick a free port. The system property is set only once because
        // that port then stays the same for the whole run, offline and online included.
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("sydera.api", server.baseUrl());
        }
        // Each test starts from the seed data even though one server instance serves every test.
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // A real BaseDownLoadService is created and its binder handed to Robolectric. Any
        // bindService call for that component then connects and receives this binder.
        BaseDownLoadService downLoadService = Robolectric.buildService(BaseDownLoadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BaseDownLoadService.class),
                downLoadService.onBind(null));
        return server;
    }

    /**
     * Asks the server what the app would ask (form fields as name, value pairs) and returns the
     * answer's data, as the app reads it.
     */
    public static JsonElement call(String path, String... fields) throws Exception {
        // Fields come in name, value order: ("id", "7", "page", "2") becomes id=7&page=2. Only the
        // values are URL-encoded, and an odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Turning on output makes HttpURLConnection send a POST with the form as its body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // With \A as the delimiter, next() returns the whole response body as a single token.
        Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        // The body is AES-encrypted the same way the app's traffic is. It is decrypted, and the
        // data member of the JSON object is returned, or null if there is none.
        String json = AESCipher.aesDecryptString(body.next(), AESCipher.IV_STRING);
        return new JsonParser().parse(json).getAsJsonObject().get("data");
    }

    /** Whether anything still listens on the app's event bus. */
    public static boolean busHasListeners() throws Exception {
        // Reads RxBus's private bus subject from the default instance. The method returns true
        // while any observer is still subscribed to it.
        Field bus = RxBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        return ((Subject<?>) bus.get(RxBus.getDefault())).hasObservers();
    }

    /**
     * Whether one of the app's singletons still holds the screen, within a few strong references
     * (weak ones do not keep it; the application, which they may keep, is not followed).
     */
    public static boolean singletonsHold(Activity screen) throws Exception {
        // A breadth-first walk: level holds the objects reached in the current pass, starting from
        // each singleton's current value, nulls included.
        List<Object> level = new ArrayList<>();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            level.add(field.get(null));
        }
        Map<Object, Boolean> seen = new IdentityHashMap<>();
        // The walk stops after six passes. For example, a singleton whose field holds a list that
        // contains the screen is found on the pass where depth is 2: the singleton object, then
        // the list, then the screen.
        for (int depth = 0; depth < 6 && !level.isEmpty(); depth++) {
            List<Object> next = new ArrayList<>();
            for (Object held : level) {
                if (held == screen) {
                    return true;
                }
                // Weak and soft holders are skipped because they do not keep the screen alive. The
                // application is skipped because it outlives every screen. The identity map stops
                // cycles and repeat visits: put returns non-null for an object already seen, even
                // one that is equal to another but is not the same object.
                if (held == null || held instanceof Reference || held instanceof Application || seen.put(held, true) != null) {
                    continue;
                }
                // Arrays, collections and maps are looked through by their elements, keys and
                // values instead of by their fields.
                if (held instanceof Object[]) {
                    next.addAll(Arrays.asList((Object[]) held));
                } else if (held instanceof Collection) {
                    next.addAll((Collection<?>) held);
                } else if (held instanceof Map) {
                    next.addAll(((Map<?, ?>) held).keySet());
                    next.addAll(((Map<?, ?>) held).values());
                } else {
                    // Climbs the class chain, taking every instance field that holds an object,
                    // and stops at the first class whose name starts with java. JDK classes and
                    // their fields are never entered; android classes are. Primitive fields are
                    // left out because they cannot refer to the screen.
                    for (Class<?> type = held.getClass(); !type.getName().startsWith("java"); type = type.getSuperclass()) {
                        for (Field field : type.getDeclaredFields()) {
                            if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                                field.setAccessible(true);
                                next.add(field.get(held));
                            }
                        }
                    }
                }
            }
            level = next;
        }
        return false;
    }

    /** Takes the API server off the network: requests fail as with no connection, until online(). */
    public static void offline() {
        offlinePort = server.port();
        server.stop();
    }

    /** Brings the API server back on its port, its data as seeded. */
    public static void online() {
        // A new server on the saved port. Zeroing offlinePort tells start() that there is nothing
        // left to restore.
        server = ApiServer.start(offlinePort);
        offlinePort = 0;
    }

    /**
     * Stores a logged-in user the way the login screen does.
     */
    public static void logIn(int userId) {
        // The user is built from JSON through Gson, so only id and nickname are set, and the
        // nickname is "u" followed by the id (42 gives u42).
        UserData user = new Gson().fromJson("{\"id\":" + userId + ",\"nickname\":\"u" + userId + "\"}", UserData.class);
        SharePreferenceManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
    }

    /**
     * Starts the app from the launcher and returns the activity the splash opens.
     */
    public static <T extends Activity> T launch(Class<T> expected) {
        // The splash runs with the looper clock moved on three seconds, which WelcomeActivityTest
        // shows is enough for it to start its next screen. That intent is then replayed into a new
        // controller for the expected class, and its component is not compared with expected.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Starts the app from the launcher and waits for the hub's first page of recommended videos.
     */
    public static MainActivity openFeed() throws Exception {
        MainActivity main = launch(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.f_recommend_player_recycler);
        // Waits on the adapter count because the feed is filled from a network answer that arrives
        // on another thread.
        until(() -> feed.getAdapter().getItemCount() > 0);
        return main;
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds (network answers arrive on
     * other threads).
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        // There is a ten-second wall-clock limit, after which fail throws an AssertionError. Each
        // round moves the main looper clock on 20 ms and runs what is due, then sleeps 10 ms so
        // worker threads can post their results. The condition is checked before the first round,
        // so one that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Starts the wallpaper section from its launcher, HomeActivity. The app folder path is worked
     * out once per process, but Robolectric gives each test new storage: it is pointed there first.
     */
    public static HomeActivity startHome() {
        FileUtils.SDPATH = Environment.getExternalStorageDirectory() + "/DouMei/";
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Stores a logged-in user of the wallpaper section the way its LoginDialog does.
     */
    public static void logInWallpaper(int userId) {
        // The wallpaper section keeps its login in two string preferences. The token is "token"
        // followed by the id, so 7 gives token7.
        com.sydera.wallpaper.byl_util.SharedPreferencesUtils.setStringDate("user_id", String.valueOf(userId));
        com.sydera.wallpaper.byl_util.SharedPreferencesUtils.setStringDate("user_token", "token" + userId);
    }

    /**
     * Ends a test as leaving the app does: every screen still open is closed (paused, stopped,
     * destroyed, its windows taken away), then the main looper runs until nothing the test set
     * going is still on its way: no thread of the app or its network and image libraries at work,
     * no timer of theirs set, nothing posted for a while. What reached the main looper after
     * Robolectric reset it would run while the next test's application is being set up.
     */
    public static void settle() throws Exception {
        // Screens are closed first, so their own teardown and anything it posts or starts fall
        // inside the wait below.
        closeScreens();
        // end limits the whole wait to ten seconds. quietSince moves forward on every busy round,
        // so the loop ends only after 250 ms in a row with no busy thread and an idle main looper.
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 250) {
            String busy = busyThread();
            if (busy != null || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
                if (quietSince > end) {
                    fail("still at work after the test: " + (busy != null ? busy : "main looper"));
                }
                // Runs the work the looper check found pending, then the next round looks again.
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(10);
        }
    }

    /** Closes every screen still open, as leaving the app does. */
    public static void closeScreens() {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        // Loops over a copy, so removing a window during the loop does not change the list being
        // walked.
        for (View root : new ArrayList<>(Screens.overlays())) {
            // Takes the context of the content view when there is one, because that is the
            // activity for an activity window, possibly wrapped. It then unwraps until an Activity
            // or a plain context is left.
            View content = root.findViewById(android.R.id.content);
            Context context = (content != null ? content : root).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Screens already destroyed are skipped, so a screen reached through more than one
            // window, or one the test destroyed itself, is not destroyed twice.
            if (context instanceof Activity && !((Activity) context).isDestroyed()) {
                Activity screen = (Activity) context;
                // Only a resumed screen is paused. Stopping goes through Activity's hidden
                // performStop, called by reflection with the boolean and String it takes, and then
                // destroy follows, which keeps the order pause, stop, destroy.
                if (screen.isResumed()) {
                    instrumentation.callActivityOnPause(screen);
                }
                ReflectionHelpers.callInstanceMethod(screen, "performStop",
                        ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "stop"));
                instrumentation.callActivityOnDestroy(screen);
            }
            // Windows that belong to no activity, and windows left behind by a destroyed screen,
            // are removed as well. removeViewImmediate detaches them at once and does not wait for
            // a later looper pass.
            if (root.isAttachedToWindow()) {
                windowManager.removeViewImmediate(root);
            }
        }
    }

    /** A thread running the app's or its libraries' code, or a timer of theirs still set, if there is one. */
    private static String busyThread() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            // A non-daemon java.util.Timer thread counts as busy whatever it is doing, because it
            // stays alive waiting for tasks until its timer is cancelled.
            if (thread.getClass().getName().equals("java.util.TimerThread") && !thread.isDaemon()) {
                return thread.getName() + ", a timer still set";
            }
            Thread.State state = thread.getState();
            // Waiting and sleeping threads count as idle. Only RUNNABLE or BLOCKED threads other
            // than the caller are examined.
            if (thread == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            // Any frame on the stack counts, not only the top one. An OkHttp call sitting deep
            // inside java.net socket code still matches through its okhttp3 frame.
            for (StackTraceElement frame : entry.getValue()) {
                for (String code : WORKERS) {
                    if (frame.getClassName().startsWith(code)) {
                        return thread.getName() + " in " + frame;
                    }
                }
            }
        }
        return null;
    }
}
