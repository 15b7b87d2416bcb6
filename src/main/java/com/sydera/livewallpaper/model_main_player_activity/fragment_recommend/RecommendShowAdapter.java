/*
 * Binds recommend items to ShowHolder rows and keeps a VideoPlayerAboutShow in step with the same
 * list. Each bound holder is registered with the manager under its position, and recycled holders
 * are replaced by null there. startPlayer, onPause and cleanAll only forward to the manager.
 */
package com.sydera.livewallpaper.model_main_player_activity.fragment_recommend;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_video_manager.VideoPlayerAboutShow;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_recomment.RecommentRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendShowAdapter extends RecyclerView.Adapter<ShowHolder> {
    private String TAG = RecommendShowAdapter.class.getSimpleName();
    private Context context;
    private List<RecommendRecyclerData> list = new ArrayList<>();
    private Activity activity;
    //通过VideoPlayerAboutShow实现视频的播放
    private VideoPlayerAboutShow manager;
    //根据activityTag的不同运用与不同的Activity
    private int activityTag = -1;
    //监听事件接口
    private RecommentRecyclerAdapter.PopClik popClik;

    /**
     * activityTag is passed unchanged to every holder in onBindViewHolder.
     */
    public RecommendShowAdapter(Context context, Activity activity, int activityTag) {
        this.context = context;
        this.activity = activity;
        manager = new VideoPlayerAboutShow();
        this.activityTag = activityTag;
    }

    /**
     * 添加最新的数据
     *
     * @param list
     */
    public void setRefreshData(ArrayList<RecommendRecyclerData> list) {
        // A null or empty list is ignored, so the items already shown stay; otherwise the old
        // items are replaced.
        if (list != null && !list.isEmpty()) {
            //更新list
            this.list.clear();
            this.list.addAll(list);
            //更新VideoPlayerAboutShow中所维持的list
            manager.setList(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加更多的数据
     *
     * @param list
     */
    public void setMoreData(ArrayList<RecommendRecyclerData> list) {
        // Only the new items go to setMoreList, while the local list keeps old plus new; for
        // example, 10 items plus 5 gives getItemCount 15.
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
            //更新VideoPlayerAboutShow中所维持的list
            manager.setMoreList(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ShowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShowHolder(LayoutInflater.from(context).inflate(R.layout.item_main_show, parent, false));
    }

    /**
     * popClik may still be null here if setPopClik has not been called yet.
     */
    @Override
    public void onBindViewHolder(ShowHolder holder, int position) {
        //给holder赋值
        holder.setData(context, list, activity, popClik, position,activityTag);
        //将生成的holder加入到VideoPlayerAboutShow集合中管理
        manager.addPlayer(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onViewRecycled(ShowHolder holder) {
        //当ViewHolder被回收时将其在manager的集合中替换为null
        Collections.replaceAll(manager.getViewHolderList(), holder, null);
        // Playback is stopped, released and its render reset before super, so a reused holder
        // carries no video from its previous item.
        holder.getmVV().stopPlayback();
        holder.getmVV().release();
        holder.getmVV().reSetRender();
        super.onViewRecycled(holder);
    }

    /**
     * 根据位置提供VideoView播放视频
     *
     * @param position
     */
    public void startPlayer(int position) {
        // position is an adapter position, the same key onBindViewHolder gave to addPlayer.
        manager.playPosition(position);
    }

    /**
     * 暂停播放视频
     */
    public void onPause() {
        manager.pausePlay();
    }

    public void setPopClik(RecommentRecyclerAdapter.PopClik popClik) {
        this.popClik = popClik;
    }

    /**
     *清除所有正在播放的视频
     */
    public void cleanAll(){
        manager.cleanAll();
    }

}
