/*
 * Exercises search from the Found tab. A hot tag opens the result screen directly, and typed words
 * go through the search screen. The result screen's ranking and newest tabs each page on their
 * own, and the search screen keeps a history of words. Expected titles come from calling the
 * server with the same query, so the tests check order without hard-coding titles. follow is
 * shared with the album test and turns the intent an activity just started into a built screen.
 */
package com.sydera.wallpaper.model_search.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sydera.livewallpaper.AppHost;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.Screens;
import com.sydera.wallpaper.model_home.activity.HomeActivity;
import com.sydera.wallpaper.model_search.fragment.SearchNewFragment;
import com.sydera.wallpaper.model_search.fragment.SearchRankingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydera.wallpaper.model_category.fragment.HomeListsTest.row;
import static com.sydera.wallpaper.model_category.fragment.HomeListsTest.scrollToEnd;
import static com.sydera.wallpaper.model_home.fragment.FoundFragmentTest.openFound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the discover tab: by a hot tag or by words, the two result tabs paging, the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // Starts the host before every test, since each one loads data from it.
        AppHost.start();
    }

    /** Builds the screen the last tap in this activity started. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // exactly one start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs the full lifecycle, so the screen's views and first loads are in place.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Finds the result list inside the tab fragment of the given class, and fails the test if that
     * tab is not attached.
     */
    private static RecyclerView results(SearchResultActivity screen, Class<?> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    /** The title of the first video the server finds for a tag or words, in a tab's order. */
    private static String firstServed(String tid, String words, String type) throws Exception {
        // Queries page 1 exactly as the screens would. Type "2" is compared with the newest tab
        // and type "3" with the ranking tab.
        JsonArray found = AppHost.call("wp/search", "time", "1", "tid", tid, "search_words", words, "page", "1", "type", type).getAsJsonArray();
        return found.get(0).getAsJsonObject().get("title").getAsString();
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void aHotTagsVideosPageInBothTabsAndANewSearchStartsOver() throws Exception {
        HomeActivity home = openFound();
        ((LinearLayout) home.findViewById(R.id.lineHotTag)).getChildAt(2).performClick();
        SearchResultActivity screen = follow(home, SearchResultActivity.class);
        // The third hot tag fills the search box with its own word.
        assertEquals("唯美", ((EditText) screen.findViewById(R.id.editSearch)).getText().toString());
        RecyclerView ranking = results(screen, SearchRankingFragment.class);
        RecyclerView newest = results(screen, SearchNewFragment.class);
        // Both tabs load a first page of 20 on their own.
        AppHost.until(() -> ranking.getAdapter().getItemCount() == 20 && newest.getAdapter().getItemCount() == 20);
        // After the lost page is asked for again, the ranking count reaches 22, so the second page
        // holds 2 items.
        Screens.pageAfterALoss(ranking);
        AppHost.until(() -> ranking.getAdapter().getItemCount() == 22);
        scrollToEnd(newest);
        AppHost.until(() -> newest.getAdapter().getItemCount() == 22);
        // The newest tab's first row matches the server's first result for tag id "3" and type
        // "2".
        assertEquals(firstServed("3", "唯美", "2"), row(newest, 0).txtVideoName.getText().toString());

        ((EditText) screen.findViewById(R.id.editSearch)).setText("星空");
        // A new search from the result screen replaces the list rather than adding to it, so
        // ranking drops from 22 to 6.
        screen.findViewById(R.id.txtSearch).performClick();
        AppHost.until(() -> ranking.getAdapter().getItemCount() == 6);
        assertEquals(firstServed("", "星空", "3"), row(ranking, 0).txtVideoName.getText().toString());
    }

    @Test
    public void resultsLostToTheNetworkTakeTheirLoadingAway() throws Exception {
        HomeActivity home = openFound();
        ((LinearLayout) home.findViewById(R.id.lineHotTag)).getChildAt(2).performClick();
        // The result screen is built while the network is unavailable, to check the loading it
        // shows is taken away.
        Screens.openOffline(() -> follow(home, SearchResultActivity.class));
    }

    @Test
    public void wordsAreSearchedRememberedAndAnEmptySearchIsRefused() throws Exception {
        HomeActivity home = openFound();
        home.findViewById(R.id.txtFoundSearch).performClick();
        SearchActivity search = follow(home, SearchActivity.class);
        // Kept so a fresh search screen can be built later from the same intent.
        Intent again = search.getIntent();
        RecyclerView hot = search.findViewById(R.id.hotRecyclerView);
        // The hot-word list has 5 entries.
        assertEquals(5, hot.getAdapter().getItemCount());
        EditText words = search.findViewById(R.id.editSearch);
        // Spaces alone count as an empty search: the screen shows a toast and starts nothing.
        words.setText("   ");
        search.findViewById(R.id.txtSearch).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // Words with outer and inner spaces are accepted, and a typed search carries tag id "0".
        words.setText(" 萌宠 日常 ");
        search.findViewById(R.id.txtSearch).performClick();
        SearchResultActivity screen = follow(search, SearchResultActivity.class);
        assertEquals("0", screen.tid);
        RecyclerView ranking = results(screen, SearchRankingFragment.class);
        AppHost.until(() -> ranking.getAdapter().getItemCount() == 7);

        // Six more searches make seven in total. The started result screens are left unbuilt.
        for (String word : new String[]{"a", "b", "c", "d", "e", "f"}) {
            words.setText(word);
            search.findViewById(R.id.txtSearch).performClick();
        }
        // A new search screen reads the saved history rather than any in-memory state.
        SearchActivity reopened = Robolectric.buildActivity(SearchActivity.class, again).setup().get();
        RecyclerView history = reopened.findViewById(R.id.historyRecyclerView);
        // Of the seven searches, only the latest six are kept, newest first, so the spaced search
        // is dropped.
        assertEquals(6, history.getAdapter().getItemCount());
        String[] newestFirst = {"f", "e", "d", "c", "b", "a"};
        for (int i = 0; i < 6; i++) {
            TextView entry = history.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtHistorySearch);
            assertEquals(newestFirst[i], entry.getText().toString());
        }
        // Position 2 in newest-first order is "d", and tapping it searches that word again.
        history.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtHistorySearch).performClick();
        assertEquals("d", follow(reopened, SearchResultActivity.class).searchWord);
    }
}
