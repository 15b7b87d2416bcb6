/*
 * Builds activities one after another under Robolectric, each from the intent the previous screen
 * started, so tests reach a screen by the same path the app takes. main() sets up the splash,
 * skips it and waits until the main screen has its pages and a logged-in user id. next() takes the
 * next intent the given screen started, checks its target class and sets up that activity. Each
 * call to next() consumes one started intent.
 */
package com.sydera.livewallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older chain as its start runs it: activity/WelcomeActivity, then each screen the one before
 * started.
 */
final class OldChain {

    /** Skips the splash and returns the MainActivity it opens, once its columns and login are in. */
    static MainActivity main() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Skipping avoids waiting out the splash countdown.
        welcome.findViewById(R.id.txtJump).performClick();
        MainActivity main = next(welcome, MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Three things must all be in place: the pager adapter, at least one built page and a
        // non-empty user_id.
        AppHost.until(() -> pager.getAdapter() != null && pager.getChildCount() > 0
                && !SharedPreferencesUtils.getStringDate("user_id").isEmpty());
        return main;
    }

    /** Builds the screen the given one started last; it must be of the class expected. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails as soon as the screen started something else, instead of building an activity from
        // the wrong intent.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the same intent the app
        // sent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
