/*
 * Feeds the profile grid: position 0 is a MineTitleHolder (view type 1), and every later position
 * p is a MineListViewHolder for video[p - 1]. It stores the user from setHead and its own copy of
 * the list from setVideo. It keeps references to header holders, so MineFragment can push a
 * followed state into the header and read back how the header differs from the server value. A
 * thumbnail tap either posts the list and index on RxBus or opens MainShowActivity at that index.
 */
package com.sydera.livewallpaper.model_mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.byl_rxbus.RxBusExchangeDataNew;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_data.MineInfoData;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_main_player_activity.MainShowActivity;

import java.util.ArrayList;
import java.util.List;

public class MineVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Never null; setVideo replaces it with a fresh copy.
     */
    private ArrayList<RecommendRecyclerData> video = new ArrayList<>();
    private MineInfoData.UserBeanX userBeanX;
    /**
     * Set from the constructor; chooses what a thumbnail tap does.
     */
    private boolean instanceofMainShowActivity = false;
    private MineTitleHolder titleHolder;
    /**
     * currViewHodler is the last header created and titleHolder the last header bound.
     * setAttention uses the first, getFollowChange the second.
     */
    private MineTitleHolder currViewHodler;

    public MineVideoListAdapter(Context context, boolean isMainShow) {
        instanceofMainShowActivity = isMainShow;
        this.context = context;
    }

    public void setAttention() {
        // Does nothing until a header holder has been created.
        if (currViewHodler != null && currViewHodler instanceof MineTitleHolder) {
            currViewHodler.setAttention();
        }
    }

    public void setHead(MineInfoData.UserBeanX data) {
        // A null user is ignored; the header is redrawn only at the next notify or bind.
        if (data == null) {
            return;
        }
        this.userBeanX = data;
    }

    public void setVideo(List<RecommendRecyclerData> data) {
        // Null or empty input keeps the current list; otherwise the data is copied, so later
        // changes to the caller's list do not show here.
        if (data != null && !data.isEmpty()) {
            this.video.clear();
            this.video = new ArrayList<>(data.size());
            this.video.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View headView = LayoutInflater.from(context).inflate(R.layout.head_mine, null);
                MineTitleHolder titleHolder = new MineTitleHolder(headView);
                currViewHodler = titleHolder;
                holder = titleHolder;
                break;
            case 2:
                View bodyView = LayoutInflater.from(context).inflate(R.layout.item_mine_video, null);
                holder = new MineListViewHolder(bodyView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position == 0) {
            // The bound header is the one getFollowChange reads.
            titleHolder = (MineTitleHolder) holder;
            titleHolder.setData(context, userBeanX);
        } else {
            MineListViewHolder listViewHolder = (MineListViewHolder) holder;
            // Position 1 shows video[0]; the listener captures the same position - 1 index.
            listViewHolder.setData(context, video.get(position - 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (instanceofMainShowActivity) {
                        // Inside MainShowActivity the tap posts TAB_CHANGE_NEED with the index and
                        // the whole list instead of starting a new screen.
                        RxBus.getDefault().post(new RxBusExchangeDataNew(ExchangeDataTag.TAB_CHANGE_NEED, position - 1, video));
                    } else {
//                        跳转相应的视频播放
                        MainShowActivity.goToMainShowActivity(context, video, position - 1);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty list still shows one row.
        return video.size() + 1;
    }

    //返回0代表没有修改，返回1代表添加关注，返回2代表取关
    public int getFollowChange() {
        // With no user yet, the result is 0. Otherwise is_attention 1 counts as followed and every
        // other value as not followed. For example, server 0 with the header selected gives 1, and
        // server 1 with the header unselected gives 2.
        if (userBeanX == null) {
            return 0;
        }
        boolean isAttention;
        switch (userBeanX.getIs_attention()) {
            case 0:
                isAttention = false;
                break;
            case 1:
                isAttention = true;
                break;
            default:
                isAttention = false;
                break;
        }
        if (titleHolder.IsFollow() == isAttention) {
            return 0;
        } else {
            if (titleHolder.IsFollow()) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to view type 1 (header) and all others to 2 (thumbnail), matching the
        // cases in onCreateViewHolder.
        switch (position) {
            case 0:
                return 1;
            default:
                return 2;
        }
    }
}
