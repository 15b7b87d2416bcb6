/*
 * Shows a user's profile page: a header row over a three-column grid of video thumbnails, driven
 * by RxBus events. A VIDEO_LIST_TO_MINE event carries JSON whose "c" value is the profile to load;
 * getData requests that profile and setData passes the user and a video list to
 * MineVideoListAdapter. An ATTENTION_BEAUTY event marks the header as followed. On each pause the
 * header's follow state is compared with the value the server sent, and a follow or unfollow
 * request goes out if they differ. The order onAttach, onCreateView, onActivityCreated matters:
 * context is set first, then bg and adapter, and only then does the bus subscription start using
 * them.
 */
package com.sydera.livewallpaper.model_mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.sydera.livewallpaper.MainActivity;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_data.MineInfoData;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.livewallpaper.model_main_player_activity.MainShowActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * description:个人信息集合页
 * </p>
 */

public class MineFragment extends Fragment {
    private String TAG = MineFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Videos handed in through newInstance; when non-empty they are shown instead of the server's
     * list. onCreate may replace this with null if the argument is absent, so setData checks for
     * both null and empty.
     */
    private ArrayList<RecommendRecyclerData> mParam2 = new ArrayList<RecommendRecyclerData>();
    private OnFragmentInteractionListener mListener;
    private ImageView back, bg;
    /**
     * Kept from onAttach and used for requests, preferences and Toasts, including in callbacks
     * that arrive later.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Subscription made in receiveData and disposed in onDestroy.
     */
    private Disposable rxBus = null;
    private MineVideoListAdapter adapter;
    /**
     * Filled from the "c" value of the event JSON in getData and sent as "b" in sendChangeInfo; it
     * stays empty until the first profile event arrives.
     */
    private String userId = ""; //用来做关注

    public MineFragment() {
    }

    /**
     * Only the list is put into the arguments, as a Serializable under ARG_PARAM2, and onCreate
     * reads it back from there.
     */
    public static Fragment newInstance(String string, ArrayList<RecommendRecyclerData> list) {
        MineFragment mineFragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PARAM2, list);
        mineFragment.setArguments(bundle);
        return mineFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement OnFragmentInteractionListener; attaching to any other context
        // throws at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam2 keeps its empty list, so setData falls back to the server's
        // videos.
        if (getArguments() != null) {
            mParam2 = (ArrayList<RecommendRecyclerData>) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initView must run here so that adapter and bg exist before receiveData subscribes in
        // onActivityCreated.
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        receiveData();
    }

    @Override
    public void onResume() {
        //  清理显存
        try {
            // Glide.onLowMemory drops Glide's memory caches on every resume, so thumbnails are
            // loaded again afterwards; any failure is only printed.
            Glide.get(context).onLowMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    private void receiveData() {
        // Receives every RxBusExchangeData posted on the bus; types other than the two below are
        // ignored.
        rxBus = RxBus.getDefault().toObservable(RxBusExchangeData.class).subscribe(new Consumer<RxBusExchangeData>() {
            @Override
            public void accept(RxBusExchangeData rxBusExchangeData) throws Exception {
                int currType = rxBusExchangeData.getType();
                switch (currType) {
                    case ExchangeDataTag.VIDEO_LIST_TO_MINE:
                        // The cover stays up while the profile loads; only onSucceed hides it.
                        bg.setVisibility(View.VISIBLE);
                        getData(rxBusExchangeData.getMsg());
                        break;
                    case ExchangeDataTag.ATTENTION_BEAUTY:
                        adapter.setAttention();
                        break;
                }
            }
        });
    }

    /**
     * Expects a JSON object with a string "c"; a malformed message or a missing key throws
     * JSONException from here.
     */
    private void getData(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        userId = jsonObject.getString("c");
        Map<String, String> params = new HashMap<>(3);
        // For example, with a stored user id of 42 and a message {"c":"7"}, the request carries
        // a=42, b=1, c=7.
        params.put("a", String.valueOf(SharePreferenceManager.getInstance(context).getUserId()));
        params.put("b", String.valueOf(1));
        params.put("c", userId);
        HttpManager manager = new HttpManager.Builder()
                .setContext(context)
                .setUrl(URLContent.URL_MINE_INFO)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setParames(params)
                .build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String json) {
                MineInfoData data = GsonManager.getInstance().getGson().fromJson(json, new TypeToken<MineInfoData>() {
                }.getType());
                bg.setVisibility(View.GONE);
                setData(data);
            }

            @Override
            public void onFailed(String json) {
            }

            @Override
            public void onError() {
                LogUtils.e(TAG, "error");
            }
        });
        manager.addData();
    }

    /**
     * setHead only stores the user; the header row is redrawn by the notifyDataSetChanged inside
     * setVideo.
     */
    private void setData(MineInfoData data) {
        adapter.setHead(data.getUser());
        recyclerView.scrollToPosition(0);
        // A list passed in through the arguments wins over the server's list; each branch scrolls
        // back to the header row.
        if (mParam2 != null && !mParam2.isEmpty()) {
            adapter.setVideo(mParam2);
            recyclerView.scrollToPosition(0);
        } else {
            adapter.setVideo(data.getVideo());
            recyclerView.scrollToPosition(0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The header's follow button also sends its own request when clicked; this check compares
        // the header with the server value from the last load and reports the net change for the
        // profile in userId.
        int result = adapter.getFollowChange();
        if (result == 1) {
            sendChangeInfo(1);
        } else if (result == 2) {
            sendChangeInfo(2);
        }


    }

    /**
     * attentionInt is 1 to follow and 2 to unfollow, matching what getFollowChange returns.
     */
    private void sendChangeInfo(int attentionInt) {
        // a is the stored user id, b is the profile from the last event, and c is the change code.
        Map<String, String> params = new HashMap<>(3);
        params.put("a", String.valueOf(SharePreferenceManager.getInstance(context).getUserId()));
        params.put("b", userId);
        params.put("c", String.valueOf(attentionInt));
        HttpManager manager = new HttpManager.Builder()
                .setContext(context)
                .setUrl(URLContent.URL_CHANGE_FOLLOW)
                .setParames(params)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String json) {
                // context's resources: the answer may come after this fragment was detached
                Toast.makeText(context, context.getResources().getString(R.string.mine_follow_has), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(String json) {
                Toast.makeText(context, context.getResources().getString(R.string.mine_follow_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
        manager.addData();
    }

    @Override
    public void onDestroy() {
        // Disposing stops the bus from calling into this fragment's views after destruction;
        // setting the field to null keeps a second dispose from running.
        if (rxBus != null) {
            rxBus.dispose();
            rxBus = null;
        }
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
        /**
         * Called by the back button as (-1, 0) when the host is MainShowActivity.
         */
        void onFragmentInteraction(int page, int value);
    }

    private void initView(View view) {
        //        设置返回按钮
        back = view.findViewById(R.id.f_mine_back);
        recyclerView = view.findViewById(R.id.f_mine_recycler);
        bg = view.findViewById(R.id.f_mine_bg);
//        设置recyclerView
        adapter = new MineVideoListAdapter(context, getActivity() instanceof MainShowActivity);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        // Position 0 is the header and spans all 3 columns; every other item spans 1, so positions
        // 1 to 3 fill the first row under the header.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);


        // Inside MainActivity the back tap is posted on the bus as MINE_TO_PARENT with
        // "mineFragment"; inside MainShowActivity the listener is called; any other host does
        // nothing.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MainActivity) {
                    RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MINE_TO_PARENT, "mineFragment"));
                } else if (getActivity() instanceof MainShowActivity) {
                    if (mListener == null) {
                        return;
                    } else {
                        mListener.onFragmentInteraction(-1, 0);
                    }
                }
            }
        });
    }
}
