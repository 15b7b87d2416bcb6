/*
 * Runs a video search screen. A new search starts from any of three places: the search button, a
 * tapped history entry, or a tapped hot-search label. Each one resets page to 1, clears allList
 * and calls requestSearch. Each successful page is appended to allList and shown in gridView,
 * which sits in the header of listView. When listView scrolls to its end, AutoLoadListener calls
 * onLoadMore, which asks for the next page only while loadData is set. Search history is kept in
 * shared preferences as one comma-terminated string. Hot-search labels come from the server and
 * are wrapped into rows by addLabel.
 */
package com.sydera.livewallpaper.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.adapter.SearchHistoryAdapter;
import com.sydera.livewallpaper.adapter.VideoListAdapter;
import com.sydera.livewallpaper.entity.VideoBean;
import com.sydera.livewallpaper.entity.VideoListBean;
import com.sydera.livewallpaper.utils.DensityUtil;
import com.sydera.livewallpaper.utils.Encrypt;
import com.sydera.livewallpaper.utils.HttpUtil;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;
import com.sydera.livewallpaper.utils.ToastUtil;
import com.sydera.livewallpaper.utils.ViewUtils;
import com.sydera.livewallpaper.view.AutoLoadListener;
import com.sydera.livewallpaper.widgets.NoScrollListView;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relaBack;
    private TextView txtSearch, txtCleanHistory;
    private EditText editSearch;
    private LinearLayout lineHistory, lineHotSearch;
    private NoScrollListView listHistory;
    /**
     * list holds the history entries rebuilt by getHistoryData; hotList stays null until the
     * hot-search response succeeds.
     */
    private ArrayList<String> list,hotList;
    private SearchHistoryAdapter searchHistoryAdapter;

    private GridView gridView;
    private ListView listView;

    /**
     * Accumulates every page of the current search; this same list is passed to the adapter and to
     * videoListBean, and it is cleared at each new search.
     */
    private List<VideoBean> allList;

    /**
     * Holds only the most recently received page.
     */
    private List<VideoBean> videoList;
    private VideoListAdapter videoListAdapter;
    /**
     * Rebuilt after each successful page and handed to SetWallPaperActivity; it is null until the
     * first success.
     */
    private VideoListBean videoListBean;
    private ScrollView scrollView;
    /**
     * 1-based page number, sent to the server as parameter "b".
     */
    private int page = 1;
    /**
     * Gate for onLoadMore: set after a successful page, cleared when a page request goes out or
     * when the server reports a nonzero error.
     */
    boolean loadData = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search_old);
    }

    @Override
    public void initView() {
        relaBack = (RelativeLayout) ViewUtils.find(this, R.id.relaBack);
        txtSearch = (TextView) ViewUtils.find(this, R.id.txtSearch);
        editSearch = (EditText) ViewUtils.find(this, R.id.editSearch);
        lineHotSearch=(LinearLayout)ViewUtils.find(this,R.id.lineHotSearch);
        listHistory = (NoScrollListView) ViewUtils.find(this, R.id.listHistory);
        txtCleanHistory = (TextView) ViewUtils.find(this, R.id.txtCleanHistory);
        lineHistory = (LinearLayout) ViewUtils.find(this, R.id.lineHistory);
        scrollView = (ScrollView) ViewUtils.find(this, R.id.scrollView);
        View headView = ViewUtils.getLayout(this, R.layout.search_view_head);
        gridView = (GridView) ViewUtils.find(headView, R.id.gridView);
        listView = (ListView) ViewUtils.find(this, R.id.listView);
        // The grid lives in the header, so the results scroll inside listView, whose scroll
        // listener drives paging.
        listView.addHeaderView(headView);
        AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
        listView.setOnScrollListener(autoLoadListener);
        relaBack.setOnClickListener(this);
        txtSearch.setOnClickListener(this);
        txtCleanHistory.setOnClickListener(this);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text hides the history and hot-search panel; empty text brings it back
                // and hides the results; listView is only shown again by a successful search.
                if (editable.length() > 0) {
                    scrollView.setVisibility(View.GONE);
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
        // A history tap fills the box with the cursor at the end and starts a new search from page
        // 1 without saving history again.
        listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editSearch.setText(list.get(position));
                editSearch.setSelection(list.get(position).length());
                showLoading();
                page = 1;
                allList.clear();
                requestSearch();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The index equals the position in allList, because videoListBean wraps that list
                // in the same order.
                intent.putExtra("videos", videoListBean);
                intent.putExtra("index", position);
                intent.setClass(SearchActivity.this, SetWallPaperActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        allList = new ArrayList<VideoBean>();
        videoList = new ArrayList<VideoBean>();

        // listView gets a single footer-layout row; the actual results are in the header grid.
        List<String> mDatas = new ArrayList<String>();
        mDatas.add("1");
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_foot, R.id.id_info, mDatas));
        videoListAdapter = new VideoListAdapter(this);
        // The hot-search request is asynchronous, while history is read at once from preferences.
        getHotSearch();
        updataView();
    }

    /**
     * Rebuilds list from preferences and shows the history section only when it has at least one
     * entry.
     */
    private void updataView() {
        getHistoryData();
        if (list.size() > 0) {
            lineHistory.setVisibility(View.VISIBLE);
        } else {
            lineHistory.setVisibility(View.GONE);
        }
    }


    private void getHotSearch(){
        Map<String, Object> map = new HashMap<>();
        HttpUtil.Get(Constants.URL_GET_HOT_SEARCH, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The body goes through Encrypt.decode before JSON parsing; an "error" of "0"
                // means success, and "data" is an array of label strings.
                JSONObject jsonObject = JSON.parseObject(Encrypt.decode(result));
                String code = jsonObject.getString("error");

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Log.i("result",result);
                if (code.equals("0")) {

                    hotList=new ArrayList<String>();

                    for (int i=0;i<jsonArray.size();i++){
                        hotList.add(jsonArray.getString(i));
                    }
                    // addLabel runs only here, once the labels exist; on a failure or cancel
                    // nothing happens, so the hot-search section stays empty.
                    addLabel();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the trimmed box text with the current page; the response is decoded the same way as in
     * getHotSearch.
     */
    private void requestSearch() {
        Map<String, Object> map = new HashMap<>();
        map.put("a", editSearch.getText().toString().trim());//搜索的关键字/视频ID
        map.put("b", page);//第几页
        HttpUtil.Get(Constants.URL_SEARCH, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                JSONObject jsonObject = JSON.parseObject(Encrypt.decode(result));
                String code = jsonObject.getString("error");

                String data = jsonObject.getString("data");
                Log.i("result",result);
                // Example: page 1 brings 20 videos, so allList holds 20; a scroll to the end asks
                // for page 2, and 20 more make 40.
                if (code.equals("0")) {
                    loadData =true;
                    scrollView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    videoList = JSON.parseArray(data, VideoBean.class);
                    allList.addAll(videoList);
                    // The adapter is reattached to the grid on each page, then given the whole
                    // accumulated list.
                    gridView.setAdapter(videoListAdapter);

                    videoListAdapter.setData(allList);

                    videoListBean = new VideoListBean();
                    videoListBean.setPosition_datas(allList);
                } else {
                    loadData =false;
            if (allList.size()>0){
                ToastUtil.showToast(SearchActivity.this, "已经到底了");
            }else{
                ToastUtil.showToast(SearchActivity.this, "没有搜索到相关视频");
            }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                // The page that did not come is asked for again at the next scroll to the end.
                if (page > 1) {
                    page--;
                    loadData = true;
                }
                ToastUtil.showToast(SearchActivity.this, "不好意思，您的网络出问题了");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Appends the trimmed text plus a comma only if it is not already a whole entry.
     */
    private void saveHistoryData() {
        String history = editSearch.getText().toString().trim();
        String oldText = SharedPreferencesUtils.getStringDate("search_history");
        // entries are stored as "a,b,c,"; match whole entries only
        if (!("," + oldText).contains("," + history + ",")) {
            oldText += history + ",";
            SharedPreferencesUtils.setStringDate("search_history", oldText);
        }
    }

    private void getHistoryData() {
        // split drops trailing empty parts, and the length check skips inner ones: "a,,b," yields
        // a and b.
        String[] spStr = SharedPreferencesUtils.getStringDate("search_history").split(",");
        list = new ArrayList<String>();
        for (int i = 0; i < spStr.length; i++) {
            if (spStr[i].length() > 0) {
                list.add(spStr[i]);
            }
        }
        // A new adapter is made on each refresh, so the view always shows the freshly built list.
        searchHistoryAdapter = new SearchHistoryAdapter(this);
        searchHistoryAdapter.setData(list);
        listHistory.setAdapter(searchHistoryAdapter);
    }

    /**
     * Builds one horizontal label row with 7dp top and bottom margins; addLabel fills these rows
     * one after another.
     */
    private LinearLayout getLinearLayout(){
        LinearLayout linearLayout=new LinearLayout(this);//设置线性布局
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lineLayoutParams.setMargins(0, DensityUtil.dip2px(this,7),0,DensityUtil.dip2px(this,7));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(lineLayoutParams);
        return linearLayout;
    }

    private void addLabel(){//将数动态织入到页面中
        LinearLayout.LayoutParams layoutParams;
        float txtLength = 0;
        // Usable row width is the window width minus 20dp.
        float width= (DensityUtil.getWindowWidth(this)-DensityUtil.dip2px(this,20));
        LinearLayout linearLayout=getLinearLayout();
        for (int i=0;i<hotList.size();i++){
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,DensityUtil.dip2px(this,25));
            layoutParams.setMargins(0,0,DensityUtil.dip2px(this,20),0);
            TextView textView = new TextView(this);
            textView.setPadding(DensityUtil.dip2px(this,20),0,DensityUtil.dip2px(this,20),0);
            textView.setBackground(getResources().getDrawable(R.drawable.bg_gray_border_round));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.color_4c4c4c));
            textView.setTextSize(15);
            textView.setText(hotList.get(i));
            textView.setOnClickListener(new TxtClickListener(i));
            // The estimate adds 61dp to the text width, which covers the 40dp horizontal padding
            // and the 20dp right margin set above.
            float txtWidth = textView.getPaint().measureText(hotList.get(i))+DensityUtil.dip2px(this,61);
            // Greedy wrap. Example: width 340 with labels of 150, 150 and 100: the first two fill
            // the row to 300; 100 exceeds the remaining 40, so the row is committed and a new row
            // starts at 100.
            if((width-txtLength)>=txtWidth){
                linearLayout.addView(textView,layoutParams);
                txtLength+=txtWidth;
            }else{
                lineHotSearch.addView(linearLayout);
                linearLayout=getLinearLayout();
                linearLayout.addView(textView,layoutParams);
                txtLength=txtWidth;
            }
        }
        // Commits the last row, which the loop never adds itself; an empty hotList still adds one
        // empty row.
        lineHotSearch.addView(linearLayout);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relaBack:
                finish();
                break;
            case R.id.txtSearch:
                // Whitespace-only input counts as empty; history is saved and redrawn before the
                // request goes out.
                if (editSearch.getText().toString().trim().length() > 0) {
                    saveHistoryData();
                    updataView();
                    showLoading();
                    page = 1;
                    allList.clear();
                    requestSearch();
                } else {
                    ToastUtil.showToast(SearchActivity.this, "请输入搜索内容");
                }
                break;
            case R.id.txtCleanHistory:
                // Clears both the in-memory list and the stored string, so the next updataView
                // also finds no history.
                list.clear();
                SharedPreferencesUtils.setStringDate("search_history", "");
                lineHistory.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    /**
     * Captures the label's index when it is created and reads hotList when clicked; like a history
     * tap, it does not save history.
     */
    public class TxtClickListener implements View.OnClickListener {
        private int index = 0;

        public TxtClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            editSearch.setText(hotList.get(index));
            editSearch.setSelection(hotList.get(index).length());
            showLoading();
            page = 1;
            allList.clear();
            requestSearch();
        }
    }

    // 加载容器
    AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

        @Override
        public void execute() {
            onLoadMore();
        }

    };

    /**
     * Only fetches while a previous page succeeded; the flag is cleared at once, so further
     * scroll-end events do nothing until a response sets it again.
     */
    public void onLoadMore() {
        if (loadData) {
            page++;
            requestSearch();
            loadData=false;
        }
    }
}
