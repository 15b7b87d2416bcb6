/*
 * Drives the recommended feed's comment panel under Robolectric. Each test opens the feed, taps
 * the first video's chat button and waits until the panel's list has rows. openComments stores the
 * activity, the panel list and the chat button in fields that row, inputDialog and the tests read,
 * so it must run before them. The tests cover the listing order, replies and new comments with
 * their counts, likes sent when the panel closes, and the move to registration for a logged-out
 * user. likesOfComment reads the like count from the server so it can be compared with what the
 * panel shows.
 */
package com.sydera.livewallpaper.model_recomment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.MainActivity;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_register.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment panel of the recommended feed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Set by openComments and null until a test calls it.
     */
    private MainActivity main;
    private RecyclerView comments;
    private TextView chat;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any login or feed opening the test does.
        AppHost.start();
    }

    private void openComments() throws Exception {
        main = AppHost.openFeed();
        RecyclerView feed = main.findViewById(R.id.f_recommend_player_recycler);
        // Position 0 is the first video on screen; its chat view both opens the panel and shows
        // the comment count the tests check later.
        chat = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_recommend_video_chat);
        chat.performClick();
        comments = main.findViewById(R.id.pop_comment_recycler);
        // The comments arrive after the tap, so the wait comes before the layout pass; laid out
        // earlier, the list would have no rows to bind.
        AppHost.until(() -> comments.getAdapter().getItemCount() > 0);
        // A fixed 1080 by 1920 pass binds holders for the visible rows; row depends on it, because
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder.
        comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        comments.layout(0, 0, 1080, 1920);
    }

    /**
     * Valid only for positions bound by the latest layout; an unbound position makes this throw
     * NullPointerException.
     */
    private View row(int position) {
        return comments.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the panel's input bar and returns the comment dialog it opens. */
    private Dialog inputDialog() {
        // The input bar lives in a popup window, not in the activity, so it is reached through the
        // application's latest popup; that is the panel's bar only while no other popup has been
        // shown after it.
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        bar.findViewById(R.id.pop_comment_group).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the dialog's text box and taps send without closing the dialog, so the same dialog can
     * send more than once.
     */
    private void send(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.pop_comment_normal_comment)).setText(text);
        dialog.findViewById(R.id.pop_comment_normal_send).performClick();
    }

    @After
    public void settle() throws Exception {
        // Runs after each test, whether it passed or failed.
        AppHost.settle();
    }

    @Test
    public void panelListsTheVideosCommentsNewestFirstWithTheQuotedParent() throws Exception {
        openComments();
        assertEquals(View.VISIBLE, main.findViewById(R.id.f_recommend_comment_lsit).getVisibility());
        // The fixture video has three comments, and the panel title carries the same count.
        assertEquals(3, comments.getAdapter().getItemCount());
        assertEquals("3条评论", ((TextView) main.findViewById(R.id.pop_comment_title)).getText().toString());
        // Row 0, the newest, is a reply: its quoted block is visible and names the author shown in
        // row 2, the oldest.
        TextView quoted = row(0).findViewById(R.id.item_pop_comment_old_name);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_pop_comment_other_group).getVisibility());
        assertEquals(((TextView) row(2).findViewById(R.id.item_pop_comment_name)).getText(), quoted.getText());
    }

    @Test
    public void replyAndCommentAreAddedAndCountedButAnEmptyOneIsNot() throws Exception {
        // Logs in as user 6 before opening, so sending posts a comment instead of going to
        // registration.
        AppHost.logIn(6);
        openComments();
        // the feed's next row is bound too: the count still goes to the commented video's row
        RecyclerView feed = main.findViewById(R.id.f_recommend_player_recycler);
        feed.scrollBy(0, 10);
        AppHost.until(() -> feed.findViewHolderForAdapterPosition(1) != null);
        // Tapping a comment row opens a reply dialog addressed to that row's author.
        row(1).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        String repliedTo = ((TextView) row(1).findViewById(R.id.item_pop_comment_name)).getText().toString();
        // The hint puts the replied-to name between a fixed prefix and a fixed suffix.
        assertEquals("回复 @" + repliedTo + "：", ((EditText) reply.findViewById(R.id.pop_comment_normal_comment)).getHint().toString());
        send(reply, "同意");
        // The reply becomes row 0 and quotes the replied-to author, and the chat count on the
        // commented video goes from 3 to 4.
        AppHost.until(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals(repliedTo, ((TextView) row(0).findViewById(R.id.item_pop_comment_old_name)).getText().toString());
        assertEquals("4", chat.getText().toString());
        // Dismissing the reply dialog also hides the whole panel, so the chat button has to be
        // tapped again.
        reply.dismiss();
        AppHost.until(() -> main.findViewById(R.id.f_recommend_comment_lsit).getVisibility() == View.GONE);

        chat.performClick();
        AppHost.until(() -> comments.getAdapter().getItemCount() == 4);
        Dialog dialog = inputDialog();
        // The empty send must be dropped: the next send takes the count from 4 to 5, not to 6.
        send(dialog, "");
        send(dialog, "好看");
        AppHost.until(() -> comments.getAdapter().getItemCount() == 5);
        assertEquals("好看", ((TextView) row(0).findViewById(R.id.item_pop_comment_content)).getText().toString());
        // A plain comment quotes nothing, so its quoted block stays hidden.
        assertEquals(View.GONE, row(0).findViewById(R.id.item_pop_comment_other_group).getVisibility());
        assertEquals("5", chat.getText().toString());
    }

    @Test
    public void commentLikesAreSentOnceWhenThePanelCloses() throws Exception {
        AppHost.logIn(6);
        openComments();
        // Row 2 is matched with server comment id 1 through likesOfComment below.
        View heart = row(2).findViewById(R.id.item_pop_comment_heart);
        TextView count = row(2).findViewById(R.id.item_pop_comment_count);
        int before = Integer.parseInt(count.getText().toString());
        heart.performClick();
        assertTrue(heart.isSelected());
        // The tap changes only local state; the server still holds the old count until the panel
        // closes.
        assertEquals(before, likesOfComment(1));
        // bound again, the row keeps its new count
        comments.getAdapter().notifyDataSetChanged();
        comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        comments.layout(0, 0, 1080, 1920);
        assertEquals(String.valueOf(before + 1), ((TextView) row(2).findViewById(R.id.item_pop_comment_count)).getText().toString());

        // Closing the panel sends the pending like, and the server count reaches exactly before +
        // 1.
        main.findViewById(R.id.pop_comment_cancel).performClick();
        AppHost.until(() -> likesOfComment(1) == before + 1);
        assertEquals(View.GONE, main.findViewById(R.id.f_recommend_comment_lsit).getVisibility());
    }

    @Test
    public void commentingLoggedOutOpensRegistration() throws Exception {
        // No login here, so the input bar starts RegisterActivity instead of opening a dialog.
        openComments();
        inputDialog();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        // A like while logged out leaves the heart unselected.
        row(0).findViewById(R.id.item_pop_comment_heart).performClick();
        assertFalse(row(0).findViewById(R.id.item_pop_comment_heart).isSelected());
    }

    private int likesOfComment(int id) throws Exception {
        // Fetches the server's comment list with the fixed arguments a=1, b=1, c=6 and scans it
        // for the id.
        JsonArray list = AppHost.call("comment/index", "a", "1", "b", "1", "c", "6").getAsJsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject comment = list.get(i).getAsJsonObject();
            if (comment.get("id").getAsInt() == id) {
                return comment.get("dig_count").getAsInt();
            }
        }
        // Fails the test when the id is missing, instead of returning a default count.
        throw new AssertionError("no comment " + id);
    }
}
