/*
 * Shows results for a search term in two tabs, backed by SearchRankingFragment and
 * SearchNewFragment in a ViewPager whose titles come from the search_result string array. initData
 * reads the term and tid from the launching intent's tag and tid extras and prefills the search
 * box. The box, its clear button and both search triggers behave as in SearchActivity. A new
 * search stores tid and searchWord on this activity and asks the fragment of the current tab to
 * refresh.
 */
package com.sydera.wallpaper.model_search.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.model_home.adapter.LocalPagerAdapter;
import com.sydera.wallpaper.model_search.fragment.SearchNewFragment;
import com.sydera.wallpaper.model_search.fragment.SearchRankingFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseFullActivity implements View.OnClickListener {
    private EditText editSearch;
    private ImageView imgDelete;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private String[] tabs;
    /**
     * Pager pages in tab order: index 0 is the ranking fragment and index 1 the newest fragment.
     * search() relies on this order when it picks which one to refresh.
     */
    private List<Fragment> list = new ArrayList<>();
    private SearchRankingFragment searchRankingFragment;
    private SearchNewFragment searchNewFragment;
    private LocalPagerAdapter localPagerAdapter;
    /**
     * Updated by search() before the visible fragment reloads.
     */
    public String tid, searchWord;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public void initView() {
        editSearch = findViewById(R.id.editSearch);
        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
        imgDelete = findViewById(R.id.imgDelete);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.txtSearch).setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().trim().length() > 0) {
                    imgDelete.setVisibility(View.VISIBLE);
                } else {
                    imgDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The keyboard search action runs the same search() as the txtSearch button.
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        search();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("tag")) {
            searchWord = getIntent().getStringExtra("tag");
            editSearch.setText(searchWord);
            // Puts the cursor after the prefilled term, for example at position 4 for a
            // four-character term.
            editSearch.setSelection(searchWord.length());
            imgDelete.setVisibility(View.VISIBLE);
        }
        // With no tid extra, tid stays null until the first search on this screen sets it.
        if (getIntent().hasExtra("tid")) {
            tid = getIntent().getStringExtra("tid");
        }
        // The titles must line up, in order and count, with the two fragments added below.
        tabs = getResources().getStringArray(R.array.search_result);
        searchRankingFragment = new SearchRankingFragment();
        searchNewFragment = new SearchNewFragment();
        list.add(searchRankingFragment);
        list.add(searchNewFragment);
        localPagerAdapter = new LocalPagerAdapter(getSupportFragmentManager(), list, tabs);
        viewPager.setAdapter(localPagerAdapter);
        slidingTabLayout.setViewPager(viewPager, tabs);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgDelete:
                // Clearing the text also hides the delete icon through the text watcher.
                editSearch.setText("");
                break;
            case R.id.txtSearch:
                search();
                break;
        }
    }

    private void search() {
        // A search typed here sends an empty tid, whereas SearchActivity always uses "0".
        tid = "";
        searchWord = editSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(searchWord)) {
            // Only the visible tab reloads. The other tab keeps its earlier results until its own
            // initData runs.
            // onRefresh starts the tab over at page 1 (initData kept the page it had reached and
            // added its listeners again).
            if (viewPager.getCurrentItem() == 0) {
                searchRankingFragment.onRefresh();
            } else {
                searchNewFragment.onRefresh();
            }
        } else {
            // A blank term leaves both tabs unchanged and only shows a short toast.
            ShowToastUtils.showShort(this, "请输入关键词");
        }
    }
}
