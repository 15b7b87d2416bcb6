/*
 * Shows followed videos as a two-column grid. `onCreateView` finds the views. `onActivityCreated`
 * builds the adapter and then subscribes to RxBus. `onResume` loads data only while the adapter
 * holds nothing. `setData` sends the stored user id and a fixed "1" to the follow list URL, reads
 * the JSON array into `VideoInfoBean` objects, hands them to the adapter and hides the no-data
 * image. A `RECOMMEND_TO_FOLLOW` event forces a reload. The subscription is disposed in
 * `onDestroyView`, and a rebuilt view subscribes again.
 */
package com.sydera.wallpaper.model_follow;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.wallpaper.model_data.VideoInfoBean;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 关注
 */

public class FollowFragment extends Fragment {
    private String TAG = FollowFragment.class.getSimpleName();
    private Disposable rxBus = null;
    private Context context;
    private RecyclerView recyclerView;
    private FollowRecycleAdapter adapter;
    private ImageView bg;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The framework recreates fragments through this no-argument constructor, so inputs must go
     * through `newInstance` and the arguments Bundle.
     */
    public FollowFragment() {
    }

    /**
     * Putting the parameters in the arguments Bundle keeps them across recreation; `onCreate`
     * reads them back when arguments are present.
     */
    public static FollowFragment newInstance(String param1, String param2) {
        FollowFragment fragment = new FollowFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity context, kept for the layout manager, the adapter, the preferences
        // lookup and the HTTP request.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_follow, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.f_follow_recycler);
        bg = (ImageView) root.findViewById(R.id.f_follow_no_data);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `init` must come before `onReciver`: a forwarded event calls `setData`, whose success
        // callback writes into `adapter`.
        init();
        onReciver();
    }

    private void init() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new FollowRecycleAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Loads only when nothing is shown yet, so coming back to this screen keeps the
            // current list. The adapter's list starts as an empty `ArrayList`, so the first resume
            // after creation always loads.
            if (adapter.getList() == null || adapter.getList().isEmpty()) {
                setData();
            }
        } else {
            adapter = new FollowRecycleAdapter(context);
            setData();
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        int userId = SharePreferenceManager.getInstance(context).getUserId();
        // Capacity 2 for exactly the two keys. "a" holds the user id as decimal text and "b" is
        // always "1".
        Map<String, String> param = new HashMap<>(2);
        param.put("a", String.valueOf(userId));
        param.put("b", "1");
        HttpManager hm = new HttpManager.Builder()
                .setContext(context)
                .setUserType(HttpManager.UserType.TYPE_LIST)//列表
                .setParames(param)
                .setUrl(URLContent.URL_FOLLOW_LIST)
                .build();
        // `onFailed` and `onError` are empty, so on a failed request the grid and the no-data
        // image stay as they were.
        hm.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                LogUtils.e(TAG, "request : " + request);
                // The anonymous `TypeToken` subclass keeps the generic type, so Gson builds an
                // `ArrayList<VideoInfoBean>` instead of raw maps.
                ArrayList<VideoInfoBean> data = GsonManager.getInstance().getGson().fromJson(request, new TypeToken<ArrayList<VideoInfoBean>>() {
                }.getType());
                // The new list replaces the old one rather than being appended. The background
                // image is hidden on any successful response, even when the array is empty.
                adapter.setData(data);
                bg.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(String reason) {

            }

            @Override
            public void onError() {

            }
        });
        hm.addData();
    }

    @Override
    public void onDestroyView() {
        // A view made again subscribes again in onActivityCreated.
        if (rxBus != null) rxBus.dispose();
        super.onDestroyView();
    }

    /**
     * 注册RxBus
     */
    private void onReciver() {
        rxBus = RxBus.getDefault().toObservable(RxBusExchangeData.class).subscribe(new Consumer<RxBusExchangeData>() {
            @Override
            public void accept(RxBusExchangeData rxBusExchangeData) throws Exception {
                // Only `RECOMMEND_TO_FOLLOW` is handled, and other types fall through. Unlike
                // `onResume`, this reloads even when data is already shown.
                switch (rxBusExchangeData.getType()) {
                    case ExchangeDataTag.RECOMMEND_TO_FOLLOW:
                        setData();
                        break;
                }
            }
        });
    }
}
