/*
 * Runs the search screen in one long Robolectric test, reached from main through OldChain. It
 * checks that an empty query is refused, that a keyword search loads pages of results and asks
 * again for a page lost while offline, and that the keyword is saved to history. It then checks
 * that tapping a hot word replaces the results, and that the history list shows when the box is
 * empty and can be cleared.
 */
package com.sydera.livewallpaper.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydera.livewallpaper.AppHost;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.entity.VideoBean;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void searchesByKeywordAndHotWordPagesAndKeepsHistory() throws Exception {
        AppHost.start();
        MainActivity main = OldChain.main();
        main.findViewById(R.id.txtSearch).performClick();
        SearchActivity search = OldChain.next(main, SearchActivity.class);
        ViewGroup hot = search.findViewById(R.id.lineHotSearch);
        // Hot words load after the screen opens, so the test waits for their rows.
        AppHost.until(() -> hot.getChildCount() > 0);
        // With no history yet, the history section starts hidden.
        assertEquals(View.GONE, search.findViewById(R.id.lineHistory).getVisibility());

        View go = search.findViewById(R.id.txtSearch);
        go.performClick();
        // The empty-query toast is checked at once, without a wait.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        EditText box = search.findViewById(R.id.editSearch);
        box.setText("风景");
        go.performClick();
        ListView list = search.findViewById(R.id.listView);
        // The result grid is a row inside the list, which is why it is looked up from the list.
        GridView grid = list.findViewById(R.id.gridView);
        // The first page holds six results.
        AppHost.until(() -> grid.getCount() == 6);
        // a page lost to the network is asked for again at the next scroll to the end
        AppHost.offline();
        // Scrolling to the last row of the list is what asks for the next page.
        list.setSelection(list.getCount() - 1);
        AppHost.until(() -> "不好意思，您的网络出问题了".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.online();
        // The selection is set again on every pass, because the lost page is only requested again
        // by a new scroll to the end. The loop stops once the end-of-results toast shows.
        AppHost.until(() -> {
            list.setSelection(list.getCount() - 1);
            return "已经到底了".equals(ShadowToast.getTextOfLatestToast());
        });
        // Six from the first page plus two from the retried one.
        assertEquals(8, grid.getCount());
        // History is a single string, with each keyword followed by a comma.
        assertEquals("风景,", SharedPreferencesUtils.getStringDate("search_history"));

        // The first hot word is the first child of the first row of the hot-word group.
        TextView star = (TextView) ((ViewGroup) hot.getChildAt(0)).getChildAt(0);
        assertEquals("星空", star.getText().toString());
        star.performClick();
        // The hot-word search replaces the six results with its own two.
        AppHost.until(() -> grid.getCount() == 2);
        assertEquals("星空银河", ((VideoBean) grid.getItemAtPosition(0)).getName());

        box.setText("");
        // Emptying the box shows the history list, which still holds only the typed keyword after
        // the hot-word search.
        assertEquals(1, ((ListView) search.findViewById(R.id.listHistory)).getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.lineHistory).getVisibility());
        search.findViewById(R.id.txtCleanHistory).performClick();
        // Clearing leaves an empty string in the preference, and the section is hidden again.
        assertEquals("", SharedPreferencesUtils.getStringDate("search_history"));
        assertEquals(View.GONE, search.findViewById(R.id.lineHistory).getVisibility());
    }
}
