/*
 * Shows the videos of users the current user follows in a two-column grid, with an empty-state
 * image until a load succeeds. After onCreateView finds the views, onActivityCreated builds the
 * grid and adapter and then subscribes to the RxBus. onResume calls setData whenever the adapter
 * holds no items or does not exist, and a RECOMMEND_TO_FOLLOW bus event calls it again. setData
 * posts the stored user id to the follow-list URL, parses the JSON reply into
 * RecommendRecyclerData items and hands them to the adapter. The bus subscription is disposed in
 * onDestroyView.
 */
package com.sydera.livewallpaper.model_follow;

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
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我关注的fragment
 */
public class FollowFragment extends Fragment {


    private RecyclerView recyclerView;
    private ImageView bg;

    private Context context;

    private FollowRecycleAdapter adapter;

    private String TAG = FollowFragment.class.getSimpleName();

    /**
     * Null until onReciver subscribes; kept so onDestroyView can dispose the subscription.
     */
    private Disposable rxBus = null;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    /**
     * Android re-creates fragments through this no-argument constructor, so inputs travel in the
     * arguments Bundle set in newInstance rather than as constructor parameters.
     */
    public FollowFragment() {
        // Required empty public constructor
    }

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
        // Kept from onAttach and used for the layout manager, adapter, preferences and HTTP
        // request.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_follow, container, false);
        recyclerView = view.findViewById(R.id.f_follow_recycler);
        // Empty-state image; setData hides it after a successful response, and nothing here shows
        // it again.
        bg = view.findViewById(R.id.f_follow_no_data);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs before onReciver, so the adapter exists before a bus event can call setData,
        // which writes into it.
        init();
        onReciver();
    }


    /**
     * 初始化
     */
    private void init() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new FollowRecycleAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only when there is nothing to show, so coming back to a filled list does not
        // reload; an empty reply leaves the list empty, so each later onResume fetches again.
        if (null != adapter) {
            if (null == adapter.getList() || adapter.getList().isEmpty()) {
                setData();
            }
        } else {
            adapter = new FollowRecycleAdapter(context);
            setData();
        }
    }


    /**
     * 要求接口要传id过来
     */
    private void setData() {
        SharePreferenceManager manager1 = SharePreferenceManager.getInstance(context);
        int userId = manager1.getUserId();
        // Two request fields: a carries the user id from preferences and b is fixed at 1.
        Map<String, String> map = new HashMap<>(2);
        map.put("a", String.valueOf(userId));
        map.put("b", "1");
        HttpManager httpManager = new HttpManager.Builder()
                .setContext(context)
                .setUserType(HttpManager.UserType.TYPE_LIST)
                .setParames(map)
                .setUrl(URLContent.URL_FOLLOW_LIST)
                .build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                LogUtils.e(TAG, "request : " + request);
                // The anonymous TypeToken subclass keeps the generic type
                // ArrayList<RecommendRecyclerData>, which Gson needs because the element type is
                // erased at runtime.
                ArrayList<RecommendRecyclerData> datas = GsonManager.getInstance().getGson().fromJson(request, new TypeToken<ArrayList<RecommendRecyclerData>>() {
                }.getType());
                adapter.setData(datas);
                // Hidden on any successful reply, even one that parses to an empty list.
                bg.setVisibility(View.GONE);
            }

            // Failures and errors leave the current list and the empty-state image as they were.
            @Override
            public void onFailed(String request) {

            }

            @Override
            public void onError() {

            }
        });
        httpManager.addData();
    }


    /**
     * Disposing here stops bus events from running setData after the views it touches are gone.
     */
    @Override
    public void onDestroyView() {
        // A view made again subscribes again in onActivityCreated.
        if (rxBus != null) rxBus.dispose();
        super.onDestroyView();
    }

    /**
     * 初始化rxextensions，
     * Rxjava的广播接听器
     */
    private void onReciver() {
        rxBus = RxBus.getDefault().toObservable(RxBusExchangeData.class)
                .subscribe(new Consumer<RxBusExchangeData>() {
                    @Override
                    public void accept(@NonNull RxBusExchangeData rxBusExchangeData) throws Exception {
                        // Every RxBusExchangeData on the default bus arrives here; only type 507
                        // (RECOMMEND_TO_FOLLOW) causes a reload, and all other types are ignored.
                        if (rxBusExchangeData.getType() == ExchangeDataTag.RECOMMEND_TO_FOLLOW) {
                            setData();
                        }
                    }
                });
    }


}
