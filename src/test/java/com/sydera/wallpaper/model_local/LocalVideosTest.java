package com.sydera.wallpaper.model_local;

import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.model_call.activity.SetCallVideoActivity;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.wallpaper.model_home.fragment.LocalFragment;
import com.sydera.wallpaper.model_local.fragment.MyDownLoadFragment;
import com.sydera.wallpaper.model_local.fragment.MyLocalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's local tab (downloads in /DouMei/ and the phone's videos) and the local video
 * pager it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {

    private File download1, download2, clip;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        download1 = write(new File(root, "DouMei/w1.mp4"));
        download2 = write(new File(root, "DouMei/w2.mp4"));
        clip = write(new File(root, "DCIM/clip.mp4"));
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT});
                videos.addRow(new Object[]{7, "clip", clip.getPath(), 4, 3000, 720, 1280});
                return videos;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHost.until(() -> MyVideoList.list.size() == 2);
        home.findViewById(R.id.tabLocal).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        Thread.sleep(300); // answers still on their way arrive before the next test starts
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        return file;
    }

    private RecyclerView grid(Class<? extends Fragment> tab) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LocalFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (tab.isInstance(child)) {
                        return child.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    @Test
    public void theLocalTabListsDownloadsAndDeviceVideosAndDeletesOneAfterConfirming() throws Exception {
        RecyclerView downloads = grid(MyDownLoadFragment.class);
        RecyclerView device = grid(MyLocalFragment.class);
        AppHost.until(() -> downloads.getAdapter().getItemCount() == 2 && device.getAdapter().getItemCount() == 1);

        downloads.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        downloads.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        AppHost.until(() -> downloads.getAdapter().getItemCount() == 1);
        assertNotEquals(download1.exists(), download2.exists());
        assertEquals(1, device.getAdapter().getItemCount());
    }

    @Test
    public void theDetailPagerSetsALocalVideoAsWallpaperOrCallVideo() throws Exception {
        RecyclerView downloads = grid(MyDownLoadFragment.class);
        AppHost.until(() -> downloads.getAdapter().getItemCount() == 2);
        downloads.findViewHolderForAdapterPosition(1).itemView.performClick();
        String path = MyVideoList.list.get(1).path;
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView pager = detail.findViewById(R.id.f_recommend_player_recycler);
        AppHost.until(() -> pager.findViewHolderForAdapterPosition(1) != null);
        View page = pager.findViewHolderForAdapterPosition(1).itemView;

        page.findViewById(R.id.txtDesktopWallpaper).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.not_install_apk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sound_show).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(path, SharedPreferencesUtils.getStringDate("video_path"));
        assertEquals(1, SharedPreferencesUtils.getIntDate("desktop_video_sound"));

        page.findViewById(R.id.txtCallShow).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(SetCallVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(path, call.getStringExtra("url"));
    }
}
