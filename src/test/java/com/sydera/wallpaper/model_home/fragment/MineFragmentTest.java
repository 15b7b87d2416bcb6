/*
 * Drives the Mine tab of HomeActivity: QQ and WeChat login through the UMShareAPI profiles, logout
 * from MoreSetActivity, sharing, the settings switches with their stored values and broadcasts,
 * feedback and liked categories. The static helpers let one flow move across screens: openMine
 * shows the tab, next builds whatever activity was started last from its intent, and logIn waits
 * until the profile row is visible. UMShareAPI.PROFILES is static and shared by every test, so a
 * test that changes an entry puts it back in a finally block.
 */
package com.sydera.wallpaper.model_home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.HostWallpaperManager;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.wallpaper.model_mine.more_set.activity.FeedBackActivity;
import com.sydera.wallpaper.model_mine.more_set.activity.MoreSetActivity;
import com.sydera.wallpaper.model_mine.more_set.activity.SetLikeCategoryActivity;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeListActivity;
import com.sydera.wallpaper.model_trans_theme.service.FloatingVideoService;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** Starts the wallpaper section as its launcher does and opens the Mine tab. */
    public static HomeActivity openMine() throws Exception {
        AppHost.start();
        // Builds the activity itself; setup() runs it from create through resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tabMine).performClick();
        // Applies the tab transaction so the Mine views are present.
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Builds the activity that the given one started last, from its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity also consumes the intent it returns; a null here means nothing
        // was started, and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component, so T must match the caller's variable type,
        // or the unchecked cast fails at the assignment.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Taps the user row, then QQ or WeChat in the login dialog, and waits for the profile. */
    public static void logIn(HomeActivity home, int button) throws Exception {
        home.findViewById(R.id.lineUser).performClick();
        // The latest dialog is the login dialog the user row just opened; button is
        // R.id.txtQQLogin or R.id.txtWxLogin.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // A visible profile row marks the end of the login.
        AppHost.until(() -> home.findViewById(R.id.lineUserInfo).getVisibility() == View.VISIBLE);
    }

    static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Throws when nothing has been broadcast yet, since the index is then -1.
        return sent.get(sent.size() - 1);
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void logsInWithQqAndWeChatShowingTheProfileAndLogsOut() throws Exception {
        HomeActivity home = openMine();
        TextView name = home.findViewById(R.id.txtName);
        String avatar = AppHost.server.baseUrl() + "media/wu1.png";
        // Points the QQ avatar at an image on the test server; the finally puts the old value
        // back, because PROFILES outlives this test.
        UMShareAPI.PROFILES.get(SHARE_MEDIA.QQ).put("iconurl", avatar);
        try {
            logIn(home, R.id.txtQQLogin);
        } finally {
            UMShareAPI.PROFILES.get(SHARE_MEDIA.QQ).put("iconurl", "");
        }
        assertEquals("QQ用户", name.getText().toString());
        // The avatar URL of the login is stored under user_head.
        assertEquals(avatar, SharedPreferencesUtils.getStringDate("user_head"));
        // The id shown is the stored user_id; it is kept so the WeChat login can be checked to
        // produce a different one.
        String qqId = ((TextView) home.findViewById(R.id.txtId)).getText().toString();
        assertEquals(qqId, SharedPreferencesUtils.getStringDate("user_id"));

        home.findViewById(R.id.relaMoreSet).performClick();
        // Builds the settings screen from the intent the more-settings row started.
        MoreSetActivity more = next(home);
        more.findViewById(R.id.btnExitLogin).performClick();
        // Confirming the logout dialog finishes the settings screen and puts the Mine tab back to
        // its login prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(more.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtLogin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lineUserInfo).getVisibility());
        assertEquals("", SharedPreferencesUtils.getStringDate("user_token"));

        logIn(home, R.id.txtWxLogin);
        assertEquals("微信用户", name.getText().toString());
        assertNotEquals(qqId, ((TextView) home.findViewById(R.id.txtId)).getText().toString());
    }

    @Test
    public void aRefusedLoginTakesItsLoadingDialogAway() throws Exception {
        HomeActivity home = openMine();
        // With the QQ uid blanked the login is expected to be refused; the finally restores the
        // uid for the other tests sharing PROFILES.
        UMShareAPI.PROFILES.get(SHARE_MEDIA.QQ).put("uid", "");
        try {
            home.findViewById(R.id.lineUser).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txtQQLogin).performClick();
            // The latest dialog is now the loading dialog that is shown while the login runs.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            AppHost.until(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
            // The refusal must dismiss the loading dialog as well as show the failure toast.
            assertFalse(loading.isShowing());
        } finally {
            UMShareAPI.PROFILES.get(SHARE_MEDIA.QQ).put("uid", "stub-uid-qq");
        }
    }

    @Test
    public void sharesTheAppThroughQq() throws Exception {
        HomeActivity home = openMine();
        home.findViewById(R.id.relaShare).performClick();
        // The share row opens a popup, so the latest popup window is the share picker.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.imgQQ).performClick();
        AppHost.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // A completed share also closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void switchesStoreTheirValuesAndSendTheirBroadcasts() throws Exception {
        HomeActivity home = openMine();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // One tap from the starting state stores 1 and broadcasts it on the app's own action with
        // is_sound.
        home.findViewById(R.id.relaSound).performClick();
        assertEquals(1, SharedPreferencesUtils.getIntDate("desktop_video_sound"));
        assertEquals("com.sydera.wallpaper", lastBroadcast().getAction());
        assertEquals("video_sound", lastBroadcast().getStringExtra("action"));
        assertEquals(1, lastBroadcast().getIntExtra("is_sound", 0));

        // Power saving is stored as a boolean and broadcast with action save_power.
        home.findViewById(R.id.relaPowerSave).performClick();
        assertTrue(SharedPreferencesUtils.getBooleanDate("video_power_saving"));
        assertEquals("save_power", lastBroadcast().getStringExtra("action"));
        assertTrue(lastBroadcast().getBooleanExtra("video_power_save", false));

        // Counts the broadcasts so far: while the plugin is absent, the call-video and
        // transparent-theme switches are expected to send none.
        int sent = app.getBroadcastIntents().size();
        home.findViewById(R.id.relaCallVideo).performClick();
        assertTrue(SharedPreferencesUtils.getBooleanDate("is_show_call_video"));
        home.findViewById(R.id.relaTransTheme).performClick();
        assertTrue(SharedPreferencesUtils.getBooleanDate("is_show_trans_theme"));
        // Turning the transparent theme on opens its list, and turning it off stops
        // FloatingVideoService.
        assertEquals(TransThemeListActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.relaTransTheme).performClick();
        assertFalse(SharedPreferencesUtils.getBooleanDate("is_show_trans_theme"));
        assertEquals(FloatingVideoService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(sent, app.getBroadcastIntents().size());

        // The counter is read before and after, so confirming the close-wallpaper dialog must
        // raise it by exactly one.
        int clears = HostWallpaperManager.clears;
        home.findViewById(R.id.relaCloseWallpaper).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(clears + 1, HostWallpaperManager.clears);
    }

    @Test
    public void switchesTellThePluginWhenItIsInstalled() throws Exception {
        HomeActivity home = openMine();
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.dordario.plue";
        // With the plugin package installed, each switch broadcasts on the plugin's actions
        // instead.
        shadowOf(home.getPackageManager()).installPackage(plugin);
        home.findViewById(R.id.relaSound).performClick();
        assertEquals("com.dordario.plug", lastBroadcast().getAction());
        home.findViewById(R.id.relaCallVideo).performClick();
        assertEquals("com.dordario.plug.IS_SHOW_CALL", lastBroadcast().getAction());
        assertTrue(lastBroadcast().getBooleanExtra("is_show_call", false));
        home.findViewById(R.id.relaTransTheme).performClick();
        // The second tap turns the theme off: the plugin gets CLEAR_TRANS, and the app stops no
        // service itself.
        home.findViewById(R.id.relaTransTheme).performClick();
        assertEquals("com.dordario.plug.CLEAR_TRANS", lastBroadcast().getAction());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    @Test
    public void feedbackNeedsALoginRefusesEmptyContentAndIsSent() throws Exception {
        HomeActivity home = openMine();
        home.findViewById(R.id.relaFeedBack).performClick();
        // Without a login the feedback row starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        logIn(home, R.id.txtQQLogin);
        home.findViewById(R.id.relaFeedBack).performClick();
        FeedBackActivity feedBack = next(home);
        ((EditText) feedBack.findViewById(R.id.editPhone)).setText("13800000000");
        // The phone is filled but the feedback is empty, so submit is refused with a toast and the
        // screen stays open.
        feedBack.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        assertFalse(feedBack.isFinishing());
        ((EditText) feedBack.findViewById(R.id.editFeedBack)).setText("壁纸很好看");
        // Keeps the real user id and swaps in "0" so the request is expected to fail: the loading
        // dialog must close, a toast appears and the screen stays open.
        String userId = SharedPreferencesUtils.getStringDate("user_id");
        SharedPreferencesUtils.setStringDate("user_id", "0");
        feedBack.findViewById(R.id.btnSubmit).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppHost.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        assertFalse(feedBack.isFinishing());
        // With the real id restored, the same form submits and the screen finishes.
        SharedPreferencesUtils.setStringDate("user_id", userId);
        feedBack.findViewById(R.id.btnSubmit).performClick();
        AppHost.until(feedBack::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likedCategoriesAreSavedThreeAtMost() throws Exception {
        HomeActivity home = openMine();
        logIn(home, R.id.txtWxLogin);
        // the categories come with the user info, which the tab asks for after the login
        AppHost.until(() -> {
            home.findViewById(R.id.relaLike).performClick();
            // Peeking leaves the intent for next(home) below; the row is clicked again on each try
            // until the started intent carries userInfoBean.
            return shadowOf(home).peekNextStartedActivity().getSerializableExtra("userInfoBean") != null;
        });
        SetLikeCategoryActivity like = next(home);
        RecyclerView categories = like.findViewById(R.id.recyclerView);
        categories.getChildAt(0).performClick();
        // Two categories are now selected.
        categories.getChildAt(1).performClick();
        // the list bound again keeps counting two selected
        categories.getAdapter().notifyDataSetChanged();
        // Measures and lays out the list at 1080×1920 so the rebound rows are laid out again and
        // positions 2 and 3 exist as children.
        categories.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        categories.layout(0, 0, 1080, 1920);
        // Selecting two more would make four, so the fourth is refused with the three-at-most
        // toast.
        for (int i = 2; i < 4; i++) {
            categories.getChildAt(i).performClick();
        }
        assertEquals("最多只能选择3个分类", ShadowToast.getTextOfLatestToast());
        like.findViewById(R.id.txtSave).performClick();
        AppHost.until(like::isFinishing);

        List<Integer> liked = new ArrayList<>();
        // Reads the saved user info back from the server and collects the ids with is_like == 1;
        // the saved set must be ids 1, 2 and 3.
        for (JsonElement c : AppHost.call("wp/user/info", "time", "1", "uid", SharedPreferencesUtils.getStringDate("user_id"))
                .getAsJsonObject().getAsJsonArray("category")) {
            if (c.getAsJsonObject().get("is_like").getAsInt() == 1) liked.add(c.getAsJsonObject().get("id").getAsInt());
        }
        assertEquals("[1, 2, 3]", liked.toString());
    }
}
