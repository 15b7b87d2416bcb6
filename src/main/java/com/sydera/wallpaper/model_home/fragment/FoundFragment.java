/*
 * Builds the discover screen by fetching the hot tags and suggested albums when the view is
 * inflated, then filling two LinearLayouts with tappable rows. onCreateView wires the search box
 * and calls getSearchTags. The success callback parses the reply into searchTagBean, the one state
 * all methods share, and only then calls showTags and showAlbums. The search box does nothing
 * until a parsed bean is stored, and each row's tap opens a result or album screen with ids taken
 * from its own item.
 */
package com.sydera.wallpaper.model_home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.wallpaper.model_data.search.AlbumBean;
import com.sydera.wallpaper.model_data.search.SearchTagBean;
import com.sydera.wallpaper.model_search.activity.AlbumDetailActivity;
import com.sydera.wallpaper.model_search.activity.SearchActivity;
import com.sydera.wallpaper.model_search.activity.SearchResultActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The discover tab: the search box, the hot tags and the albums the server suggests.
 */
public class FoundFragment extends Fragment {

    private LinearLayout lineHotTag;
    private LinearLayout lineAlbum;
    /**
     * Stays null until the first successful reply; the search box checks it and both show methods
     * read it.
     */
    private SearchTagBean searchTagBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        lineHotTag = (LinearLayout) view.findViewById(R.id.lineHotTag);
        lineAlbum = (LinearLayout) view.findViewById(R.id.lineAlbum);
        view.findViewById(R.id.txtFoundSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any reply there is no tag data to hand to the search screen, so a tap is
                // ignored.
                if (searchTagBean == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("searchTagBean", searchTagBean);
                startActivity(intent);
            }
        });
        // The request runs on every view creation, so a recreated view fetches again and redraws
        // both lists.
        getSearchTags();
        return view;
    }

    private void getSearchTags() {
        // time is a formatted timestamp, and sign is the MD5 of that same time with a fixed key
        // appended, so both parameters must come from this one value.
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(time + "YOUR_SIGN_KEY"));
        param.put("time", time);
        HttpManager manager = new HttpManager.Builder().setUrl(Constants.URL_SEARCH_HOT_TAG).setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(getActivity()).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                // Each reply replaces the previous bean whole, and the two lists are then redrawn
                // from it, tags first.
                searchTagBean = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<SearchTagBean>() {
                }.getType());
                showTags();
                showAlbums();
            }

            @Override
            public void onFailed(String reason) {
                // Failure and error only show a toast. searchTagBean keeps its previous value, so
                // if no reply ever succeeded the search box stays inert.
                ShowToastUtils.showShort(getActivity(), "请求失败");
            }

            @Override
            public void onError() {
                ShowToastUtils.showShort(getActivity(), "网络异常，稍后重试");
            }
        });
        manager.addData();
    }

    private void showTags() {
        // Clearing first keeps rows from doubling when a later reply redraws the list.
        lineHotTag.removeAllViews();
        for (final SearchTagBean.HotTag tag : searchTagBean.hot_labals) {
            TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_found_tag, lineHotTag, false);
            view.setText(tag.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    // The tag id goes as a String extra named tid, next to the tag's name.
                    intent.putExtra("tid", String.valueOf(tag.id));
                    intent.putExtra("tag", tag.name);
                    startActivity(intent);
                }
            });
            lineHotTag.addView(view);
        }
    }

    private void showAlbums() {
        lineAlbum.removeAllViews();
        for (final AlbumBean album : searchTagBean.album_list) {
            TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_found_album, lineAlbum, false);
            // The found_album format string receives the album title and its video count, in that
            // order.
            view.setText(getString(R.string.found_album, album.title, album.num));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
                    // Only the album id travels to the album screen.
                    intent.putExtra("album_id", album.id);
                    startActivity(intent);
                }
            });
            lineAlbum.addView(view);
        }
    }
}
