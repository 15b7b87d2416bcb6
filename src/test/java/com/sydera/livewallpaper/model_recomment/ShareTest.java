/*
 * Checks the share button on the first feed video: it opens a popup of targets, picking one closes
 * the popup, and a success toast follows. shareFrom lays out the popup's target list so its rows
 * are bound, finds a row by its visible name and taps it. The test repeats the share from a second
 * activity after finishing the first, then checks that closing the screens leaves no singleton
 * holding that activity.
 */
package com.sydera.livewallpaper.model_recomment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.MainActivity;
import com.sydera.livewallpaper.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void shareToWeChatAndMomentsReportsSuccess() throws Exception {
        AppHost.start();
        MainActivity main = AppHost.openFeed();
        shareFrom(main, "微信好友");
        shareFrom(main, "朋友圈");

        // A share from a later screen goes from that screen, not from the first one, now finished;
        // once closed, the screen is not kept.
        main.finish();
        MainActivity later = AppHost.openFeed();
        shareFrom(later, "微信好友");
        AppHost.closeScreens();
        assertFalse(AppHost.singletonsHold(later));
    }

    private void shareFrom(MainActivity main, String target) throws Exception {
        RecyclerView feed = main.findViewById(R.id.f_recommend_player_recycler);
        View share = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_recommend_video_share);
        // Reset before the tap so the wait below sees only this share's toast.
        ShadowToast.reset();
        share.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView targets = popup.getContentView().findViewById(R.id.pop_share_recycler);
        // A 1080 by 480 layout gives every target row a holder; an unbound row would make the loop
        // throw.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 1080, 480);
        View item = null;
        for (int i = 0; i < targets.getAdapter().getItemCount(); i++) {
            View row = targets.findViewHolderForAdapterPosition(i).itemView;
            // The last matching name wins; if no name matches, item stays null and the click
            // throws.
            if (target.equals(((TextView) row.findViewById(R.id.item_pop_share_name)).getText().toString())) {
                item = row;
            }
        }
        item.performClick();
        // The popup must close as soon as a target is picked, before the result arrives.
        assertFalse(popup.isShowing());
        AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
