/*
 * Exercises the older MainActivity chain, reached through OldChain, against the server that
 * AppHost.start() resets before each test. It covers the device login storing a user id, the
 * column tabs' grids and their paging, the phone-permission request on first launch, and the sound
 * switch shared with MyActivity. Every count and title checked here comes from the server's seed
 * data, so changing that data changes these expected values.
 */
package com.sydera.livewallpaper.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.entity.VideoBean;
import com.sydera.livewallpaper.fragment.TabFragment;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void deviceLoginStoresTheUserId() throws Exception {
        OldChain.main();
        // The expected id is the one the seeded server hands out for a device login.
        assertEquals("10001", SharedPreferencesUtils.getStringDate("user_id"));
    }

    @Test
    public void columnTabsLoadTheirGridsAndPage() throws Exception {
        MainActivity main = OldChain.main();
        ViewPager pager = main.findViewById(R.id.viewPager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabNames)).getChildAt(0);
        // The tab strip's first child holds one view per column, and the seed data has four
        // columns.
        assertEquals(4, tabs.getChildCount());

        GridView hot = grid(pager, 0, R.id.hotGridView);
        // The hot grid fills from the network, which is why the test waits; three items are
        // seeded.
        AppHost.until(() -> hot.getCount() == 3);
        assertEquals("猫咪午睡", ((VideoBean) hot.getItemAtPosition(0)).getName());
        assertEquals(3, grid(pager, 0, R.id.newGridView).getCount());
        GridView more = grid(pager, 0, R.id.gridView);
        ListView recommend = tab(pager, 0).getView().findViewById(R.id.listView);
        // The grid grows as the recommend list is scrolled. Each round selects the last row again
        // until the grid shows 14 items.
        AppHost.until(() -> {
            recommend.setSelection(recommend.getCount() - 1);
            return more.getCount() == 14;
        });
        assertEquals("海边日落", ((VideoBean) more.getItemAtPosition(0)).getName());

        // Clicking a tab moves the pager to that column, so page 1 becomes current.
        tabs.getChildAt(1).performClick();
        assertEquals("风景", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        GridView scenery = grid(pager, 1, R.id.gridView);
        AppHost.until(() -> scenery.getCount() == 6);
        ListView list = tab(pager, 1).getView().findViewById(R.id.listView);
        // a page lost to the network is asked for again at the next scroll to the end
        AppHost.offline();
        list.setSelection(list.getCount() - 1);
        // Waits for the app's network-error toast, which shows the page request failed.
        AppHost.until(() -> "不好意思，您的网络出问题了".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.online();
        // With the server back, scrolling to the end again fetches the page that was lost, so the
        // grid grows from 6 to 8.
        AppHost.until(() -> {
            list.setSelection(list.getCount() - 1);
            return scenery.getCount() == 8;
        });
    }

    @Test
    public void aFirstLaunchAsksForThePhonePermission() {
        // AppHost.start() granted READ_PHONE_STATE in setUp. Denying it here alone makes
        // MainActivity ask for it, and the first permission of its last request is checked.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.txtJump).performClick();
        MainActivity main = OldChain.next(welcome, MainActivity.class);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void soundToggleIsStoredAndBroadcastAndMainFollowsMine() throws Exception {
        MainActivity main = OldChain.main();
        ImageView sound = main.findViewById(R.id.imgSound);
        // getCreatedFromResId shows which drawable resource the icon was set from: audio_no before
        // the first click.
        assertEquals(R.mipmap.audio_no, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        // The preference key is used exactly as the app spells it, and "1" is stored after one
        // click.
        assertEquals("1", SharedPreferencesUtils.getStringDate("soound_switch"));
        assertEquals(R.mipmap.audio_yes, shadowOf(sound.getDrawable()).getCreatedFromResId());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("video_sound", last.getAction());
        assertEquals("1", last.getStringExtra("is_sound"));

        main.findViewById(R.id.imgUser).performClick();
        // Toggling from MyActivity sets the stored value back to "0". After the looper runs,
        // MainActivity, still alive behind MyActivity, shows audio_no again.
        OldChain.next(main, MyActivity.class).findViewById(R.id.imgSound).performClick();
        assertEquals("0", SharedPreferencesUtils.getStringDate("soound_switch"));
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.audio_no, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    private static TabFragment tab(ViewPager pager, int position) {
        // The cast assumes every page the adapter gives is a TabFragment.
        return (TabFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static GridView grid(ViewPager pager, int position, int id) {
        // The id is looked up only inside that page's view, so pages that reuse the same ids do
        // not get mixed up.
        return tab(pager, position).getView().findViewById(id);
    }
}
