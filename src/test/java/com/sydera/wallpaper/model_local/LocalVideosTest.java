/*
 * Puts two empty files in DouMei and one device video outside it, registered through
 * HostMediaStore, then starts HomeActivity, waits until the folder scan has listed the two
 * downloads in MyVideoList.list and opens the local tab. The tests work on the tab's two grids,
 * reached through the LocalFragment's child fragments, and on the VideoDetailActivity opened from
 * the downloads grid.
 */
package com.sydera.wallpaper.model_local;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.HostMediaStore;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_call.activity.SetCallVideoActivity;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.wallpaper.model_home.fragment.LocalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static com.sydera.wallpaper.Screens.choose;
import static com.sydera.wallpaper.Screens.next;
import static com.sydera.wallpaper.byl_util.SharedPreferencesUtils.getIntDate;
import static com.sydera.wallpaper.byl_util.SharedPreferencesUtils.getStringDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's local tab (downloads in /DouMei/, the phone's videos) and its video pager. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {

    /**
     * Created empty in setUp; after the confirmed delete exactly one of the two must still exist.
     */
    private File download1, download2;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Reports external storage as mounted so the scan and the local tab can read it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        download1 = create(new File(root, "DouMei/w1.mp4"));
        download2 = create(new File(root, "DouMei/w2.mp4"));
        // The device video sits outside DouMei, so only the media store listing can bring it into
        // the second grid.
        HostMediaStore.install().addVideo("clip", create(new File(root, "DCIM/clip.mp4")).getPath(), 3000);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for both downloads keeps the tab from opening on a partly filled list.
        AppHost.until(() -> MyVideoList.list.size() == 2);
        home.findViewById(R.id.tabLocal).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.settle();
    }

    private static File create(File file) throws Exception {
        // The results of mkdirs and createNewFile are ignored, so a file that already exists is
        // reused as it is.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** The grid of the local tab's page: 0 downloads, 1 the phone's videos. */
    private RecyclerView grid(int page) {
        Fragment local = null;
        for (Fragment added : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last LocalFragment among the activity's fragments; if the local tab was
            // never added, local stays null and the next line throws.
            local = added instanceof LocalFragment ? added : local;
        }
        // page indexes the LocalFragment's child fragments, whose views must already exist.
        return local.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void theLocalTabListsDownloadsAndDeviceVideosAndDeletesOneAfterConfirming() throws Exception {
        RecyclerView downloads = grid(0);
        RecyclerView device = grid(1);
        AppHost.until(() -> downloads.getAdapter().getItemCount() == 2 && device.getAdapter().getItemCount() == 1);
        // The first long press is cancelled, so nothing is deleted; the second is confirmed.
        downloads.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        choose(R.id.btnCancel);
        downloads.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        choose(R.id.btnOk);
        AppHost.until(() -> downloads.getAdapter().getItemCount() == 1);
        // The test does not fix which download is removed, only that exactly one of the two files
        // is left.
        assertNotEquals(download1.exists(), download2.exists());
        // Deleting a download leaves the device grid unchanged.
        assertEquals(1, device.getAdapter().getItemCount());
    }

    @Test
    public void theDetailPagerSetsALocalVideoAsWallpaperOrCallVideo() throws Exception {
        RecyclerView downloads = grid(0);
        AppHost.until(() -> downloads.getAdapter().getItemCount() == 2);
        downloads.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Path of the tapped item, read from the same shared list the grid shows.
        String path = MyVideoList.list.get(1).path;
        VideoDetailActivity detail = next(home, VideoDetailActivity.class);
        RecyclerView pager = detail.findViewById(R.id.f_recommend_player_recycler);
        // The pager shows the tapped position 1 once that holder is bound.
        AppHost.until(() -> pager.findViewHolderForAdapterPosition(1) != null);
        View page = pager.findViewHolderForAdapterPosition(1).itemView;

        page.findViewById(R.id.txtDesktopWallpaper).performClick();
        // Answers the two dialogs the desktop button opens; the result is the live-wallpaper
        // picker, the stored video path and sound stored as 1.
        choose(R.id.not_install_apk);
        choose(R.id.dialog_sound_show);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(detail).getNextStartedActivity().getAction());
        assertEquals(path, getStringDate("video_path"));
        assertEquals(1, getIntDate("desktop_video_sound"));
        page.findViewById(R.id.txtCallShow).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(SetCallVideoActivity.class.getName(), call.getComponent().getClassName());
        // The call video screen receives the same path as its url extra.
        assertEquals(path, call.getStringExtra("url"));
    }
}
