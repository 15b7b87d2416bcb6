/*
 * Starts each entry chain under Robolectric and dumps the visible view tree of every screen it
 * reaches to standard output. Each test calls AppHost.start() first, builds the entry activity,
 * waits with AppHost.until for the screen's list to fill, and prints. Apart from those waits,
 * which fail after ten seconds, nothing is checked. startHome also clicks each bottom tab and
 * prints again after one second of looper time.
 */
package com.sydera.livewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydera.wallpaper.model_home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric from its launchers (and the older chain from its own start), with
 * the stand-in API server, and prints what each screen shows.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.start();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        print(welcome);
        // Three seconds of looper time lets the splash start its next screen, and that intent then
        // opens MainActivity the way the launcher chain would.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.until(() -> ((RecyclerView) main.findViewById(R.id.f_recommend_player_recycler)).getAdapter().getItemCount() > 0);
        print(main);
    }

    @Test
    public void startHome() throws Exception {
        AppHost.start();
        Activity home = AppHost.startHome();
        AppHost.until(() -> ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        print(home);
        for (int tab : new int[]{R.id.tabFound, R.id.tabLocal, R.id.tabMine}) {
            home.findViewById(tab).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            print(home);
        }
    }

    @Test
    public void startOlderChain() throws Exception {
        AppHost.start();
        Activity welcome = Robolectric.buildActivity(com.sydera.livewallpaper.activity.WelcomeActivity.class).setup().get();
        print(welcome);
        // The older chain moves on through a click on txtJump, and the intent it starts opens the
        // older MainActivity.
        welcome.findViewById(R.id.txtJump).performClick();
        Activity main = Robolectric.buildActivity(com.sydera.livewallpaper.activity.MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        // Waits until the pager has at least one page, then runs one more second of looper time
        // before printing.
        AppHost.until(() -> ((ViewGroup) main.findViewById(R.id.viewPager)).getChildCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        print(main);
    }

    /**
     * Printing starts from android.R.id.content, so the window decor views are left out.
     */
    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // NO_ID is -1, and only positive ids are looked up; the catch covers positive ids that
        // have no resource name.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // a view id made in code has no name
            }
        }
        // Text is added in quotes only when it is not empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are indented two more spaces, so the indentation of the output follows
                // the view hierarchy.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
