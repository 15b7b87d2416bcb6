/*
 * Tests the video loop list reached through the function switches. It covers adding downloaded
 * videos from the add screen, deleting one in edit mode, and opening a looped video's detail
 * screen, which sends the video to a theme, the call video or the desktop wallpaper. The list is
 * stored as JSON under "loop_list_json", and assertions read that stored value back rather than
 * only the views. The loop screen is kept as a controller so the first test can pause and resume
 * it and see the saved list shown again.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.google.gson.Gson;
import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.HostWallpaperManager;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_service.LiveWallpaperService;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.model_call.activity.SetCallVideoActivity;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.wallpaper.model_local.MyVideoList;
import com.sydera.wallpaper.model_mine.more_set.bean.LoopListBean;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.sydera.wallpaper.model_home.fragment.MineFragmentTest.next;
import static com.sydera.wallpaper.model_home.fragment.MineFragmentTest.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoLoopListActivityTest {

    /** Mine tab, function settings, loop list (kept as a controller to come back to it). */
    private static ActivityController<VideoLoopListActivity> openLoopList() throws Exception {
        HomeActivity home = openMine();
        home.findViewById(R.id.relaFunctionSwitch).performClick();
        FunctionSwitchActivity switches = next(home);
        switches.findViewById(R.id.relaLoopList).performClick();
        // Builds the loop list from the exact intent the switch screen started. setup carries it
        // through create, start and resume, so its views are ready.
        return Robolectric.buildActivity(VideoLoopListActivity.class, shadowOf(switches).getNextStartedActivity()).setup();
    }

    /**
     * Parses the stored preference afresh on every call, so it always reflects the latest save.
     */
    private static List<String> stored() {
        return new Gson().fromJson(SharedPreferencesUtils.getStringDate("loop_list_json"), LoopListBean.class).list;
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void addsDownloadedVideosThenEditDeletesOne() throws Exception {
        // Three empty .mp4 files in the DouMei folder on external storage are the downloaded
        // videos the add screen lists.
        File dir = new File(Environment.getExternalStorageDirectory(), "DouMei");
        dir.mkdirs();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            new File(dir, name).createNewFile();
        }
        ActivityController<VideoLoopListActivity> controller = openLoopList();
        VideoLoopListActivity loop = controller.get();
        // Nothing has been stored yet, so the empty-state view is visible.
        assertEquals(View.VISIBLE, loop.findViewById(R.id.lineNoData).getVisibility());
        // Waits for all three files to be listed before opening the add screen, so it shows three
        // rows.
        AppHost.until(() -> MyVideoList.list.size() == 3);
        loop.findViewById(R.id.btnAddVideo).performClick();
        AddVideoListActivity add = next(loop);
        RecyclerView downloads = add.findViewById(R.id.recyclerView);
        // Picks all three downloads.
        for (int i : new int[]{0, 1, 2}) {
            downloads.getChildAt(i).performClick();
        }
        // bound again, the picked items stay picked: a tap on one unpicks it
        downloads.getAdapter().notifyDataSetChanged();
        // notifyDataSetChanged only schedules a rebind. Measuring and laying out at 1080x1920
        // rebinds the rows now, so getChildAt returns a bound row.
        downloads.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        downloads.layout(0, 0, 1080, 1920);
        downloads.getChildAt(1).performClick();
        // Three picked, minus the one just unpicked, gives a count of 2 on the save label.
        assertEquals("保存(2)", ((TextView) add.findViewById(R.id.txtSave)).getText().toString());
        // Saving closes the add screen and stores the two picked paths.
        add.findViewById(R.id.txtSave).performClick();
        assertTrue(add.isFinishing());
        List<String> picked = stored();
        assertEquals(2, picked.size());

        // Pause and resume so the loop screen shows the newly stored list. The test expects it to
        // reload when it comes back.
        controller.pause().resume();
        RecyclerView list = loop.findViewById(R.id.recyclerView);
        AppHost.until(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, loop.findViewById(R.id.lineNoData).getVisibility());
        loop.findViewById(R.id.txtEdit).performClick();
        // Edit mode swaps the button's label, and in this mode a tap on a row deletes it.
        assertEquals("完成", ((TextView) loop.findViewById(R.id.txtEdit)).getText().toString());
        list.getChildAt(0).findViewById(R.id.relaVideo).performClick();
        // Deleting row 0 leaves only the second stored path, so rows follow the stored order.
        assertEquals(Arrays.asList(picked.get(1)), stored());
        // The view catches up after the stored list has changed.
        AppHost.until(() -> list.getChildCount() == 1);
    }

    @Test
    public void detailSetsTheVideoAsThemeWallpaperOrCallVideo() throws Exception {
        String path = "/sdcard/DouMei/v1.mp4";
        // Seeds the stored list directly with one path, skipping the add screen.
        SharedPreferencesUtils.setStringDate("loop_list_json", "{\"list\":[\"" + path + "\"]}");
        VideoLoopListActivity loop = openLoopList().get();
        ((RecyclerView) loop.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.relaVideo).performClick();
        LoopListDetailActivity detail = next(loop);
        // The detail screen plays the looped video before any of its actions are tried.
        AppHost.until(((IjkVideoView) detail.findViewById(R.id.videoPlayer))::isPlaying);

        detail.findViewById(R.id.txtTransparentTheme).performClick();
        TransThemeActivity theme = next(detail);
        // The theme and call-video screens both receive the same file path under "url".
        assertEquals(path, theme.getIntent().getStringExtra("url"));
        detail.findViewById(R.id.txtCallShow).performClick();
        SetCallVideoActivity call = next(detail);
        assertEquals(path, call.getIntent().getStringExtra("url"));

        // Read before the tap so the check is a difference of one clear.
        int clears = HostWallpaperManager.clears;
        detail.findViewById(R.id.txtDesktopWallpaper).performClick();
        assertEquals(clears + 1, HostWallpaperManager.clears);
        assertEquals(path, SharedPreferencesUtils.getStringDate("video_path"));
        // The wallpaper is set through the system live-wallpaper chooser, started for a result and
        // pointed at the app's own service.
        ShadowActivity.IntentForResult chooser = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        assertEquals(new ComponentName(detail, LiveWallpaperService.class),
                chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // When the chooser returns RESULT_OK, the detail screen then starts the home screen.
        shadowOf(detail).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(shadowOf(detail).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
