/*
 * Drives a RecyclerView of recommended videos and registers each bound row with a
 * VideoPlayerAboutRecommend, which tracks rows by position for playback. setRefreshData replaces
 * the data and setMoreData appends to it, and each updates both the local list and the manager
 * before notifying the view. Binding stores the holder in the manager and as currViewHolder.
 * Recycling blanks the holder's slot in the manager and tears down its video view, while
 * startPlayer, onPause and onResume forward to the manager.
 */
package com.sydera.livewallpaper.model_recomment;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_video_manager.VideoPlayerAboutRecommend;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used by onCreateViewHolder; getItemViewType defers to the base adapter, which returns 0, so
     * every row gets TYPE_CONTENT.
     */
    private final int TYPE_CONTENT = 0;
    private final int TYPE_FOOT = 1;
    private String TAG = RecommentRecyclerAdapter.class.getSimpleName();
    private Activity activity;
    private Context context;
    private List<RecommendRecyclerData> list = new ArrayList<>();
    private VideoPlayerAboutRecommend manager;
    /**
     * The holder bound most recently, which is not necessarily the visible row; setAttention
     * refreshes only this one.
     */
    private RecommentViewHolder currViewHolder;
    private PopClik popClik;

    public RecommentRecyclerAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        manager = new VideoPlayerAboutRecommend();
    }

    public List<RecommendRecyclerData> getList() {
        return list;
    }

    /**
     * Marks every row whose user id, as a string, equals userId; for example "42" matches rows
     * whose getUserid() is 42.
     */
    public void setAttention(String userId) {
        for (int i = 0; i < list.size(); i++) {
            RecommendRecyclerData bean = list.get(i);
            if (String.valueOf(bean.getUser().getUserid()).equals(userId)) {
                bean.getUser().setIs_attention(1);
                list.set(i,bean);
            }
        }
        currViewHolder.attentionPosition();
    }

    public void setChangeComm(String videoId, String commNumber)
    {
        // The row of the commented video, which need not be the row bound last.
        for (int i = 0; i < list.size(); i++) {
            // Uses the holder at the same index in the manager's list; a null slot means that row
            // was recycled, so no on-screen count is updated for it.
            if (String.valueOf(list.get(i).getVideo().getId()).equals(videoId) && manager.getViewHolderList().get(i) != null) {
                manager.getViewHolderList().get(i).changeCommendNumber(commNumber);
            }
        }
    }

    public void setRefreshData(List<RecommendRecyclerData> list)
    {
        // Null or empty input leaves the current rows untouched, so an empty refresh does not
        // clear the list.
        if(list != null && !list.isEmpty())
        {
            this.list.clear();
            this.list.addAll(list);
            manager.setList(list);
            notifyDataSetChanged();
        }
    }

    public void setMoreData(List<RecommendRecyclerData> list)
    {
        if(list != null && !list.isEmpty())
        {
            this.list.addAll(list);
            manager.setMoreList(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two handled.
        RecyclerView.ViewHolder holder = null;
        switch (viewType)
        {
            case TYPE_CONTENT:
                holder = new RecommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend,parent,false));
                break;
            case TYPE_FOOT:
                holder = new RecommentFootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_foot,null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof RecommentViewHolder)
        {
            RecommentViewHolder holders = (RecommentViewHolder)holder;
            holders.setData(context,list.get(position),activity,popClik,position);
            currViewHolder = holders;
            // Registers the holder under its adapter position so playPosition and setChangeComm
            // can find it by index.
            manager.addPlayer(holders,position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof RecommentViewHolder) {
            List<RecommentViewHolder> viewHolderList= manager.getViewHolderList();
            RecommentViewHolder itemHolder = (RecommentViewHolder) holder;
            // Replaces every occurrence of this holder with null instead of removing it, so the
            // other holders keep their positional indexes.
            Collections.replaceAll(viewHolderList, itemHolder, null);
            // Stops, releases and resets the video view before the holder can be rebound to
            // another position.
            itemHolder.getmVV().stopPlayback();
            itemHolder.getmVV().release();
            itemHolder.getmVV().reSetRender();
        }
        super.onViewRecycled(holder);
    }

    public void startPlayer(int position)
    {
        manager.playPosition(position);
    }

    public void onPause()
    {
        manager.pausePlay();
    }

    public void onResume()
    {
        manager.resumePlay();
    }

    public void setPopClik(PopClik popClik) {
        this.popClik = popClik;
    }

    /**
     * Passed to each row in onBindViewHolder, so it must be set before rows bind; rows already
     * bound keep the value they got.
     */
    public interface PopClik {
        void editClikListen(String commentCount, String videoId);
    }
}
