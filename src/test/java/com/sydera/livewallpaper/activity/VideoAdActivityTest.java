/*
 * Builds the reward-ad screen directly, with no input from the test, and checks that it finishes
 * by itself with RESULT_OK and a result intent whose isWatchAd extra is 1.
 */
package com.sydera.livewallpaper.activity;

import android.app.Activity;

import com.sydera.livewallpaper.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoAdActivityTest {

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void returnsTheWatchedResultOnceTheRewardIsVerified() throws Exception {
        AppHost.start();
        VideoAdActivity activity = Robolectric.buildActivity(VideoAdActivity.class).setup().get();
        // No click is made; the screen has to finish by itself.
        AppHost.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of 0 passed here means that only an extra actually set to 1 passes.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("isWatchAd", 0));
    }
}
