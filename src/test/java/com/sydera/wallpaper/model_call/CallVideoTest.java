/*
 * Tests the call-video feature under Robolectric. A video is picked from the list, then the four
 * phone permissions, notification-listener access and the overlay permission are granted in turn,
 * ending with SetCallService registering a phone-state receiver. A ringing call is simulated
 * through TelephonyManager's shadow plus a broadcast, which starts CallFloatService; its overlay
 * view is found through Screens.overlays and its buttons are tapped. HostTelecomManager replaces
 * Robolectric's telecom shadow through @Config, so rejecting a call can be counted. Every test
 * starts with AppHost.start and ends with AppHost.settle.
 */
package com.sydera.wallpaper.model_call;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.HostMediaStore;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.Screens;
import com.sydera.wallpaper.model_call.activity.CallVideoListActivity;
import com.sydera.wallpaper.model_call.activity.SetCallVideoActivity;
import com.sydera.wallpaper.model_call.service.CallFloatService;
import com.sydera.wallpaper.model_call.service.SetCallService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.sydera.livewallpaper.byl_util.FileUtils.SDPATH;
import static com.sydera.wallpaper.Screens.choose;
import static com.sydera.wallpaper.Screens.pickAndPage;
import static com.sydera.wallpaper.Screens.overlays;
import static com.sydera.wallpaper.byl_util.SharedPreferencesUtils.getStringDate;
import static com.sydera.wallpaper.byl_util.SharedPreferencesUtils.setBooleanDate;
import static com.sydera.wallpaper.byl_util.SharedPreferencesUtils.setIntDate;
import static com.sydera.wallpaper.byl_util.SharedPreferencesUtils.setStringDate;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call video: its list, setting one, the overlay of a ringing call, the video as ringtone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallVideoTest.HostTelecomManager.class)
public class CallVideoTest {

    /** The phone's call manager: Robolectric's ends no call, this one counts the calls it ends. */
    @Implements(TelecomManager.class)
    public static class HostTelecomManager extends ShadowTelecomManager {
        /**
         * Static, so the test reads the count without reaching the shadow instance. The reject
         * test expects 1 after its single tap.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Returning true tells the caller that the call was ended.
            return true;
        }
    }

    /**
     * The one application whose shadow records the started services, broadcasts, receivers and
     * granted permissions checked below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.settle();
    }

    @Test
    public void aListedCallVideoIsDownloadedAndSetOnceEachPermissionIsGiven() throws Exception {
        CallVideoListActivity list = Robolectric.buildActivity(CallVideoListActivity.class).setup().get();
        SetCallVideoActivity screen = pickAndPage(list, SetCallVideoActivity.class);

        // The first tap goes through the dialog answered next, then asks for permissions.
        screen.findViewById(R.id.txtSet).performClick();
        choose(R.id.not_install_apk);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        String[] wanted = {Manifest.permission.CALL_PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS};
        assertArrayEquals(wanted, asked.requestedPermissions);
        shadowOf(app).grantPermissions(wanted);
        // new int[4] holds four zeros, which is PERMISSION_GRANTED for each entry, matching the
        // grants just made on the shadow.
        screen.onRequestPermissionsResult(asked.requestCode, wanted, new int[4]);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // Writing the app's package into the secure setting moves the next tap past the listener
        // step to the overlay permission.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        screen.findViewById(R.id.txtSet).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // With all three granted, this third tap starts SetCallService and stores the chosen
        // video's path.
        screen.findViewById(R.id.txtSet).performClick();
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(SetCallService.class.getName(), service.getComponent().getClassName());
        assertEquals(SDPATH + "wcall1.mp4", getStringDate("call_video_path"));

        // Started with flags 0 and start id 1, the service registers its phone-state receiver.
        Robolectric.buildService(SetCallService.class, service).create().startCommand(0, 1);
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Only the first receiver is checked, so it must be the app's CallReceiver.
        assertTrue(shadowOf(app).getReceiversForIntent(ringing).get(0) instanceof CallReceiver);
    }

    @Test
    public void aRingingCallShowsTheVideoOverlayWhichRejectsOrAnswersAndGoesWhenTheCallEnds() throws Exception {
        // Enabled flag, video path and sound are stored before the service runs, since the overlay
        // and player are checked against them.
        setBooleanDate("is_show_call_video", true);
        setStringDate("call_video_path", SDPATH + "wcall1.mp4");
        setIntDate("desktop_video_sound", 1);
        Robolectric.buildService(SetCallService.class).create().startCommand(0, 1);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Set before CallFloatService is built, so its player lands at players.get(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // The call state and number are set on the shadow first; the broadcast then makes the
        // receiver read them.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // One second lets the receiver react and start CallFloatService.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent show = shadowOf(app).getNextStartedService();
        // Built from the intent the receiver started, so the service gets that intent's extras.
        ServiceController<CallFloatService> service = Robolectric.buildService(CallFloatService.class, show).create().startCommand(0, 1);
        // The newest overlay view is taken as the call overlay.
        View call = overlays().get(overlays().size() - 1);
        assertEquals("10086", ((TextView) call.findViewById(R.id.txtNumber)).getText().toString());
        assertEquals(DataSource.toDataSource(SDPATH + "wcall1.mp4"), players.get(0).getDataSource());

        // Rejecting goes through TelecomManager.endCall, counted by HostTelecomManager, and takes
        // the overlay down.
        call.findViewById(R.id.btnReject).performClick();
        assertEquals(1, HostTelecomManager.ended);
        assertFalse(overlays().contains(call));
        // A second start command lets the accept button be tested after the reject removed the
        // overlay.
        service.startCommand(0, 2);
        call.findViewById(R.id.btnAccept).performClick();
        // Accepting is done by dispatching a headset-hook media key through AudioManager; the
        // first dispatched key must be that one.
        List<KeyEvent> keys = shadowOf(app.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents();
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, keys.get(0).getKeyCode());
        assertFalse(overlays().contains(call));

        service.startCommand(0, 3);
        // Once the call goes idle, a second of looper time lets the service be asked to stop.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(CallFloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // destroy runs onDestroy, after which the overlay must be gone.
        service.destroy();
        assertFalse(overlays().contains(call));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast must be on the wallpaper's action with is_sound 1. The -1 default
        // would fail if the extra were missing.
        assertEquals("com.sydera.wallpaper", sent.get(sent.size() - 1).getAction());
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("is_sound", -1));
    }

    @Test
    public void oneReceiverAndOneCallListenerHoweverOftenTheyStart() throws Exception {
        // Two start commands on the same service instance.
        ServiceController<SetCallService> calls = Robolectric.buildService(SetCallService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        Intent state = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Only one phone-state receiver is registered despite the second start.
        assertEquals(1, shadowOf(app).getReceiversForIntent(state).size());
        app.sendBroadcast(state);
        app.sendBroadcast(state);
        ShadowLooper.idleMainLooper();
        // getListenersForFlags is not public on the shadow, so it is called reflectively to count
        // the listeners registered for call state.
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(app.getSystemService(TelephonyManager.class)),
                "getListenersForFlags", ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        int count = 0;
        for (Object listener : listeners) {
            count++;
        }
        assertEquals(1, count);
        calls.destroy();
        // Destroying the service removes its receiver, which takes the count to 0.
        assertEquals(0, shadowOf(app).getReceiversForIntent(state).size());
    }

    @Test
    public void callVideoPagesLostToTheNetworkAreAskedForAgain() throws Exception {
        // The offline opening only checks that its loading dialogs go. The list below is a second,
        // online opening.
        Screens.openOffline(() -> Robolectric.buildActivity(CallVideoListActivity.class).setup().get());
        RecyclerView grid = Robolectric.buildActivity(CallVideoListActivity.class).setup().get().findViewById(R.id.recyclerView);
        AppHost.until(() -> grid.getAdapter().getItemCount() == 20);
        Screens.pageAfterALoss(grid);
        AppHost.until(() -> grid.getAdapter().getItemCount() == 25);
    }

    @Test
    public void theVideoBecomesTheRingtoneAfterConfirmingOnceSettingsMayBeWritten() throws Exception {
        // install() returns the media store whose refuseInserts and inserted fields the test
        // drives.
        HostMediaStore media = HostMediaStore.install();
        File video = new File(SDPATH, "wcall2.mp4");
        // The video file has to exist on disk before the screen is built with its path.
        video.getParentFile().mkdirs();
        video.createNewFile();
        SetCallVideoActivity screen = Robolectric.buildActivity(SetCallVideoActivity.class,
                new Intent().putExtra("url", video.getPath()).putExtra("type", 0)).setup().get();
        // A known ringtone is set so the test can tell whether a failed attempt changed it.
        Uri before = Uri.parse("content://media/internal/audio/media/7");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, before);
        // Inserts are refused during both passes of the loop.
        media.refuseInserts = true;
        // With WRITE_SETTINGS ignored, confirming sends the user to the write-settings screen.
        // With it allowed, the insert is tried, refused, and a failure toast is shown.
        for (int mode : new int[]{AppOpsManager.MODE_IGNORED, AppOpsManager.MODE_ALLOWED}) {
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
            screen.findViewById(R.id.txtRing).performClick();
            choose(R.id.btnOk);
        }
        // Only the ignored pass starts an activity, so the first queued intent is the
        // write-settings screen.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // a row the media store refused leaves the ringtone as it was
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        media.refuseInserts = false;
        screen.findViewById(R.id.txtRing).performClick();
        choose(R.id.btnOk);
        // Once inserts are accepted, the inserted row carries the file's path and IS_RINGTONE. The
        // default ringtone then points at row 1 instead of row 7.
        assertEquals(video.getPath(), media.inserted.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(media.inserted.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString().endsWith("audio/media/1"));
    }
}
