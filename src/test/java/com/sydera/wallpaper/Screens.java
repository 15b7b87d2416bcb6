/*
 * Helpers shared by the screen tests. Each one is built on Robolectric shadows and on
 * AppHost.until, a wait that returns once its condition holds. The flow helpers read the intent a
 * screen last started and build that activity. The list helpers watch adapter counts to tell when
 * a page has arrived. openOffline and pageAfterALoss switch AppHost offline and then back online
 * around the step under test, so a caller gets the network back online when they return. The
 * dialog and overlay helpers read Robolectric's record of shown dialogs and of window-manager
 * views.
 */
package com.sydera.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.byl_util.ProgressDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the wallpaper screens' tests do again and again: follow a started screen, pick from a list,
 * answer a dialog, look at the windows shown over other apps.
 */
public final class Screens {

    /** Builds the screen the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the started queue, so each start can be
        // followed only once. setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps the first of a list screen's 20 rows and opens what it starts, then pages the list on to 25. */
    public static <T extends Activity> T pickAndPage(Activity list, Class<T> screen) throws Exception {
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // Waiting for exactly 20 rows makes sure the first page is in before the tap. Row 0's view
        // holder exists only once the list is laid out.
        AppHost.until(() -> grid.getAdapter().getItemCount() == 20);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        T picked = next(list, screen);
        // Scrolling to the last of the 20 rows asks for the next page. A count of 25 means a
        // second page of 5 rows was appended.
        grid.smoothScrollToPosition(19);
        AppHost.until(() -> grid.getAdapter().getItemCount() == 25);
        return picked;
    }

    /** Opens a screen with the server offline: the loading dialogs it shows go once its requests fail. */
    public static <T> T openOffline(Callable<T> open) throws Exception {
        // Counting the dialogs shown so far means only dialogs opened by this screen are checked
        // below.
        int before = ShadowDialog.getShownDialogs().size();
        AppHost.offline();
        T screen = open.call();
        // Holds only when at least one ProgressDialog appeared after `before` and none of them
        // still shows. One dialog shown then dismissed gives true. If it is still showing, the
        // result is false. If no ProgressDialog appeared at all, loading stays false and the wait
        // goes on.
        AppHost.until(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            boolean loading = false;
            for (Dialog dialog : shown.subList(before, shown.size())) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
                loading |= dialog instanceof ProgressDialog;
            }
            return loading;
        });
        // Going back online before returning lets the caller's later steps reach the server.
        AppHost.online();
        return screen;
    }

    /**
     * Loses a list's next page to the network (the user is told), then asks for it again at the
     * end of the list once the network is back, until that page is in.
     */
    public static void pageAfterALoss(RecyclerView grid) throws Exception {
        // The reload counts as done only once the row count rises above this number.
        int before = grid.getAdapter().getItemCount();
        AppHost.offline();
        grid.smoothScrollToPosition(before - 1);
        // The toast has to appear while still offline, which shows that the page request failed.
        AppHost.until(() -> "网络异常，稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.online();
        AppHost.until(() -> {
            // Each pass goes to the top, lets the main looper run, then returns to the last row,
            // so every pass is a fresh arrival at the end of the list. Scrolling again to a
            // position already reached may not ask for the page again.
            grid.smoothScrollToPosition(0);
            ShadowLooper.idleMainLooper();
            grid.smoothScrollToPosition(before - 1);
            return grid.getAdapter().getItemCount() > before;
        });
    }

    /** Taps a button of the dialog that has it, once that dialog shows. */
    public static void choose(int id) throws Exception {
        // Waits for a dialog that actually holds this button. The latest dialog alone could be an
        // older one without the id.
        AppHost.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The views the app has put in windows of their own (overlays). */
    public static List<View> overlays() {
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        // The window manager's shadow records the views added to it, and those are the overlays.
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }
}
