/*
 * Shows one tab of server videos in a ListView whose header holds hot, new and general grids, and
 * fetches more pages as the list scrolls. newInstance stores the tab index and the column id.
 * Index 0 keeps the header's hot, new, more and invite sections visible, and any other index hides
 * them. getVideos sends page and id, decodes the reply with Encrypt.decode, and either fills
 * hotList and newList (page 1 of column 3) or appends to list. page and loadData are shared
 * between the scroll callback and the request callbacks, so onLoadMore starts no new request while
 * one is pending, and a failed later page is asked for again.
 */
package com.sydera.livewallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.activity.SetWallPaperActivity;
import com.sydera.livewallpaper.adapter.HotVideoAdapter;
import com.sydera.livewallpaper.adapter.NewVideoAdapter;
import com.sydera.livewallpaper.adapter.VideoListAdapter;
import com.sydera.livewallpaper.entity.VideoBean;
import com.sydera.livewallpaper.entity.VideoListBean;
import com.sydera.livewallpaper.utils.Encrypt;
import com.sydera.livewallpaper.utils.HttpUtil;
import com.sydera.livewallpaper.utils.ToastUtil;
import com.sydera.livewallpaper.utils.ViewUtils;
import com.sydera.livewallpaper.view.AutoLoadListener;
import com.sydera.livewallpaper.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class TabFragment extends Fragment implements View.OnClickListener {
    private ProgressDialog progressDialog;

    private View rootView;

    private ListView listView;

    private GridView gridView;

    private LinearLayout lineHot, lineNew,lineMore;

    private ImageView imgInvite;

    private VideoListAdapter videoListAdapter;

    private NewVideoAdapter newVideoAdapter;

    private HotVideoAdapter hotVideoAdapter;

    private GridView hotGridView, newGridView;

    /**
     * index is the tab position, where 0 keeps the header sections, and id is the column sent as
     * parameter b; both are set only in newInstance.
     */
    private int index, id;

    private List<VideoBean> hotList, newList,list;

    private String hotData, newData;

    private List<String> mDatas = new ArrayList<String>();

    /**
     * The 1-based page number sent as parameter a. initData resets it to 1, onLoadMore raises it,
     * and a failed later page lowers it again.
     */
    private int page = 1;

    /**
     * Lets onLoadMore run only when true. It becomes true after a reply with error "0" or after a
     * later page fails, and false while a request is pending or after the server reports an error.
     */
    boolean loadData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached and detached from any earlier parent, because a view with a parent
        // cannot be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }



        return rootView;
    }


    /**
     * 加载完布局文件和初始化数据后调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }
    public void showLoading() {
        progressDialog.setMessage(getString(R.string.tip_loading));
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
    private void initView() {
        progressDialog = ProgressDialog.createDialog(getActivity());
        listView = (ListView) ViewUtils.find(rootView, R.id.listView);
        View headView = ViewUtils.getLayout(getActivity(), R.layout.view_head);
        lineHot = (LinearLayout) ViewUtils.find(headView, R.id.lineHot);
        lineNew = (LinearLayout) ViewUtils.find(headView, R.id.lineNew);
        lineMore = (LinearLayout) ViewUtils.find(headView,R.id.lineMore);
        imgInvite = (ImageView) ViewUtils.find(headView, R.id.imgInvite);
        hotGridView = (GridView) ViewUtils.find(headView, R.id.hotGridView);
        newGridView = (GridView) ViewUtils.find(headView, R.id.newGridView);
        gridView = (GridView) ViewUtils.find(headView, R.id.gridView);
        // All visible content lives in this header. The list's own adapter holds only the one
        // placeholder entry in mDatas, shown with item_foot, while AutoLoadListener watches the
        // list's scrolling and calls back into onLoadMore.
        listView.addHeaderView(headView);
        imgInvite.setOnClickListener(this);
        //加载数据
        AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
        listView.setOnScrollListener(autoLoadListener);
        mDatas.add("11");
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.item_foot, R.id.id_info, mDatas));
        //判断是否是第一个页面
        if (index != 0) {
            imgInvite.setVisibility(View.GONE);
            lineHot.setVisibility(View.GONE);
            lineNew.setVisibility(View.GONE);
            lineMore.setVisibility(View.GONE);
        }
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The shared videoListBean gets this grid's list just before it goes into the
                // Intent, so the next screen receives the whole list plus the tapped position, for
                // example index 2 of hotList.
                videoListBean.setPosition_datas(hotList);
                intent.putExtra("videos",videoListBean);
                intent.putExtra("index",position);

                intent.setClass(getActivity(), SetWallPaperActivity.class);
                startActivity(intent);
            }
        });
        newGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                videoListBean.setPosition_datas(newList);
                intent.putExtra("videos",videoListBean);
                intent.putExtra("index",position);

                intent.setClass(getActivity(), SetWallPaperActivity.class);
                startActivity(intent);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                videoListBean.setPosition_datas(list);
                intent.putExtra("videos",videoListBean);
                intent.putExtra("index",position);

                intent.setClass(getActivity(), SetWallPaperActivity.class);
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        hotVideoAdapter = new HotVideoAdapter(getActivity());
        newVideoAdapter = new NewVideoAdapter(getActivity());
        videoListAdapter = new VideoListAdapter(getActivity());
        page = 1;
        if (index == 0) {

        }
        getVideos();
    }

    private void getVideos() {
        Map<String, Object> map = new HashMap<>();
        map.put("a", page);
        map.put("b", id);
        HttpUtil.Get(Constants.URL_GET_COLUMN, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is decoded before it is parsed. data arrives as nested JSON text, so it
                // is parsed a second time, and an error value of "0" means success.
                JSONObject jsonObject = JSON.parseObject(Encrypt.decode(result));
                String code = jsonObject.getString("error");
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                Log.i("result", result);
                if (code.equals("0")) {
                    loadData = true;
                    // Column 3 uses page 1 to fill the hot and new grids from the "hot" and "last"
                    // keys and to create an empty list, and uses later pages to append "video"
                    // entries. Other columns start a new list on page 1 and append on every page.
                    if (id == 3) {
                        if (page == 1) {
                            list = new ArrayList<>();
                            hotList = new ArrayList<>();
                            newList = new ArrayList<>();
                            hotData = data.getString("hot");
                            newData = data.getString("last");
                            hotList = JSON.parseArray(hotData,VideoBean.class);
                            newList = JSON.parseArray(newData,VideoBean.class);
                            hotGridView.setAdapter(hotVideoAdapter);
                            hotVideoAdapter.setData(hotList);
                            newGridView.setAdapter(newVideoAdapter);
                            newVideoAdapter.setData(newList);
                        } else {
                            list.addAll(JSON.parseArray(data.getString("video"),VideoBean.class));
                            gridView.setAdapter(videoListAdapter);
                            videoListAdapter.setData(list);
                        }

                    } else {
                        if (page == 1) {
                            list = new ArrayList<>();
                        }
                        list.addAll(JSON.parseArray(data.getString("video"),VideoBean.class));
                        // Every page sets the same adapter again and passes the whole accumulated
                        // list, so with 10 videos per page the grid holds 30 after page 3.
                        gridView.setAdapter(videoListAdapter);
                        videoListAdapter.setData(list);
                    }
                } else {
                    // Any non-zero error stops further paging. Only a msg equal to "10086" also
                    // shows a toast saying that no matching videos were found.
                    loadData = false;
                    if (jsonObject.getString("msg").equals("10086")) {
                        ToastUtil.showToast(getActivity(),"没有搜索到相关视频");
                    }
                }
            }

            // The page that did not come is asked for again at the next scroll to the end.
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Page 1 is not retried this way: page stays at 1 and loadData keeps its value,
                // which is false on the first load. Failing page 3 sets page back to 2, so the
                // next onLoadMore asks for 3 again.
                if (page > 1) {
                    page--;
                    loadData = true;
                }
                ToastUtil.showToast(rootView.getContext(), "不好意思，您的网络出问题了");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sets index and id on the new instance. This must happen before the view is created, because
     * initView and initData read both values.
     */
    public static TabFragment newInstance(int index, int id) {
        TabFragment tabFragment = new TabFragment();
        tabFragment.index = index;
        tabFragment.id = id;
        return tabFragment;
    }
    /**
     * One instance is shared by all three grids' click handlers, and its position_info is left
     * unset.
     */
    private VideoListBean  videoListBean = new VideoListBean();
    AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
        @Override
        public void execute() {
            onLoadMore();
        }
    };

    /**
     * 加载更多
     */

    private void onLoadMore() {
        // page is raised before the request, so getVideos sends the next page number. loadData is
        // cleared so that further scroll callbacks do nothing until a reply or an error sets it
        // again.
        if (loadData) {
            page++;
            getVideos();
            loadData = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgInvite:
                break;

        }
    }
}
