/*
 * Runs the search entry screen: a text box with a clear button, a two-column list of hot searches
 * supplied by the caller, and a two-column list of recent searches. The recent searches are stored
 * as JSON in SharedPreferences under history_search_list. A typed search, from the search button
 * or the keyboard search action, is recorded in the history and then opens SearchResultActivity.
 * Tapping a history or hot item fills the box and opens results without changing the history.
 * Every path sets tid to "0" and sets searchWord before calling toSearchResult, which sends them
 * as the tid and tag extras.
 */
package com.sydera.wallpaper.model_search.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.model_data.search.SearchTagBean;
import com.sydera.wallpaper.model_mine.more_set.bean.LoopListBean;
import com.sydera.wallpaper.model_search.adapter.HistorySearchAdapter;
import com.sydera.wallpaper.model_search.adapter.HotSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseFullActivity implements View.OnClickListener {
    private EditText editSearch;
    private ImageView imgDelete;
    private RecyclerView historyRecyclerView, hotRecyclerView;
    private HistorySearchAdapter historySearchAdapter;
    private HotSearchAdapter hotSearchAdapter;
    /**
     * Recent searches, newest first. initData replaces this list with the stored one, and the same
     * list is handed to historySearchAdapter.
     */
    private List<String> historySearchs = new ArrayList<>();
    private List<SearchTagBean.HotSearch> hotSearchs = new ArrayList<>();
    /**
     * Set just before each toSearchResult call and sent along with searchWord.
     */
    public String tid;
    public String searchWord;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        editSearch = findViewById(R.id.editSearch);
        imgDelete = findViewById(R.id.imgDelete);
        historyRecyclerView = findViewById(R.id.historyRecyclerView);
        hotRecyclerView = findViewById(R.id.hotRecyclerView);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.txtSearch).setOnClickListener(this);
        findViewById(R.id.txtClear).setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The delete icon shows only while the box holds non-blank text. For example,
                // three spaces hide it.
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
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        search();
                        break;
                }
                // Returns false for every action, search included, so the action is reported as
                // not consumed.
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Gson returns null when the stored string is missing or empty. In that case the field's
        // initial empty list stays in use.
        LoopListBean loopListBean = new Gson().fromJson(SharedPreferencesUtils.getStringDate("history_search_list"), LoopListBean.class);
        if (loopListBean != null) {
            this.historySearchs = loopListBean.list;
        }
        // The caller must pass a SearchTagBean under the key searchTagBean. Without it, the next
        // line fails. Its hot_search list is used as it is.
        SearchTagBean searchTagBean = (SearchTagBean) getIntent().getSerializableExtra("searchTagBean");
        hotSearchs = searchTagBean.hot_search;
        hotRecyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        hotRecyclerView.setLayoutManager(layoutManager1);
        hotSearchAdapter = new HotSearchAdapter(this);
        hotRecyclerView.setAdapter(hotSearchAdapter);
        hotSearchAdapter.setData(hotSearchs);
        historyRecyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(layoutManager);
        historySearchAdapter = new HistorySearchAdapter(this);
        historyRecyclerView.setAdapter(historySearchAdapter);
        historySearchAdapter.setData(this.historySearchs);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgDelete:
                editSearch.setText("");
                break;
            case R.id.txtSearch:
                search();
                break;
            case R.id.txtHistorySearch:
                tid = "0";
                // Expects the clicked view's tag to hold an Integer position into historySearchs.
                int position = (int) view.getTag();
                searchWord = historySearchs.get(position);
                editSearch.setText(searchWord);
                // Unlike search(), tapping a history entry neither reorders nor re-saves the
                // history.
                if (!TextUtils.isEmpty(searchWord)) {
                    toSearchResult();
                } else {
                    ShowToastUtils.showShort(this, "请输入关键词");
                }
                break;
            case R.id.txtClear:
                // Empties the list in place and saves the empty list, so the next initData loads
                // no history, then refreshes the adapter.
                this.historySearchs.clear();
                LoopListBean loopListBean = new LoopListBean();
                loopListBean.list = this.historySearchs;
                SharedPreferencesUtils.setStringDate("history_search_list", new Gson().toJson(loopListBean));
                historySearchAdapter.setData(historySearchs);
                ShowToastUtils.showShort(this, "已清空历史搜索");
                break;
            case R.id.relaHotSearch:
                tid = "0";
                // Here the tag is a position into hotSearchs. The chosen hot entry is never added
                // to the history.
                int position1 = (int) view.getTag();
                searchWord = hotSearchs.get(position1).content;
                editSearch.setText(searchWord);
                if (!TextUtils.isEmpty(hotSearchs.get(position1).content)) {
                    toSearchResult();
                } else {
                    ShowToastUtils.showShort(this, "请输入关键词");
                }
                break;
        }
    }

    private void search() {
        tid = "0";
        // Leading and trailing spaces are trimmed, so a blank entry only shows the toast and
        // records nothing.
        searchWord = editSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(searchWord)) {
            addHistorySearch(searchWord);
            toSearchResult();
        } else {
            ShowToastUtils.showShort(this, "请输入关键词");
        }
    }

    private void toSearchResult() {
        Intent intent = new Intent();
        intent.putExtra("tid", tid);
        intent.putExtra("tag", searchWord);
        intent.setClass(this, SearchResultActivity.class);
        startActivity(intent);
    }

    private void addHistorySearch(String key) {
        // When the list holds exactly six entries, the last (oldest) one is dropped before the key
        // is checked. The key then goes to the front unless it is already present. For example,
        // six entries plus a new word give six with that word first. Six entries plus a word
        // already listed give five, in the same order as before.
        if (this.historySearchs.size() == 6) {
            historySearchs.remove(this.historySearchs.size() - 1);
        }
        if (!historySearchs.contains(key)) {
            this.historySearchs.add(0, key);
        }
        // After each change the whole list is wrapped in LoopListBean and saved as JSON, the same
        // format initData reads back.
        LoopListBean loopListBean = new LoopListBean();
        loopListBean.list = this.historySearchs;
        String history = new Gson().toJson(loopListBean);
        SharedPreferencesUtils.setStringDate("history_search_list", history);
        historySearchAdapter.setData(this.historySearchs);
    }
}
