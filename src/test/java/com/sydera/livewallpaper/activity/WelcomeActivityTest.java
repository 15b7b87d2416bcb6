/*
 * Robolectric tests of the splash countdown, driven by advancing the main looper's clock. Left
 * alone, the splash counts down from five seconds and then starts main and finishes. Pressing back
 * and destroying the splash during the countdown means nothing is ever started. Tapping skip
 * starts main at once, and the countdown must not start it a second time.
 */
package com.sydera.livewallpaper.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void countsDownFiveSecondsThenOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView jump = welcome.findViewById(R.id.txtJump);
        assertEquals("5s 跳过", jump.getText().toString());
        // After four seconds the countdown is still running, so nothing has been started yet.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Two more seconds bring the total to six, past the five-second countdown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("0s 跳过", jump.getText().toString());
        // Consumes the started intent and checks that it targets MainActivity.
        OldChain.next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void backDuringTheCountdownOpensNothing() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        // The activity is destroyed while the countdown may still have ticks pending.
        splash.pause().stop().destroy();
        // Ten seconds is well past the countdown, so any late tick would have run.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void skipOpensMainAtOnceAndOnlyOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.txtJump).performClick();
        // The first started intent, for main, is consumed here.
        OldChain.next(welcome, MainActivity.class);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Drains every intent started after that; none of them may open main again.
        for (Intent started; (started = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(welcome, MainActivity.class), started.getComponent());
        }
    }
}
