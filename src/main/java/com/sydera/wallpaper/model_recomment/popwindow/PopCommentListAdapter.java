/*
 * Binds a list of CommentData to rows of item_pop_comment and passes a row tap to a
 * CommentClikListen. Level-1 comments show the author's avatar, name and text from info. Other
 * levels show the replier from info1 and quote the original from info in an inner block that is
 * made visible. setList replaces the backing list and setMoreList appends to it. Both ignore null
 * or empty input, so an empty page leaves the current rows as they are.
 */
package com.sydera.wallpaper.model_recomment.popwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.wallpaper.model_data.about_comment.CommentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的适配器
 */
public class PopCommentListAdapter extends RecyclerView.Adapter<PopCommentListAdapter.PopCommentHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before the first setList.
     */
    private List<CommentData> list = new ArrayList<>();
    private String TAG = PopCommentListAdapter.class.getSimpleName();
    private CommentClikListen clikListen;//单击监听

    public PopCommentListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PopCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        return new PopCommentHolder(LayoutInflater.from(context).inflate(R.layout.item_pop_comment, null));
    }

    @Override
    public void onBindViewHolder(PopCommentHolder holder, int position) {
        final CommentData commentData = list.get(position);
        holder.setData(commentData);
        // Set after setData, so this listener replaces the one setData puts on itemView and is the
        // one that stays.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clikListen is not checked here, so it has to be set through setClikListen before
                // any row is tapped. The ids and nickname come from info, which for a reply (level
                // other than 1) is the quoted original, so the reply goes to the original author
                // and not to info1. The comment text is always passed as an empty string.
                clikListen.onClik(commentData.info.userid, commentData.info.id, "", commentData.info.nickname);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the live backing list; changing it changes the rows without a notify call.
     */
    public List<CommentData> getList() {
        return list;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later setMoreList calls append into
     * that same caller-owned list.
     */
    public void setList(List<CommentData> list) {
        if (list != null && !list.isEmpty()) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to whatever list is current: the caller's list after setList, or the internal empty
     * ArrayList if setList never ran.
     */
    public void setMoreList(List<CommentData> list) {
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setClikListen(CommentClikListen clikListen) {
        this.clikListen = clikListen;
    }

    public interface CommentClikListen {
        void onClik(String userId, String commentId, String comment, String name);
    }

    class PopCommentHolder extends RecyclerView.ViewHolder {
        private ImageView icon, heart;//头像 爱心
        private TextView name, content, time, heartCount;//名字 评论 时间 赞数
        private TextView oldName, oldComment;//老人 老话题
        private RelativeLayout oldParent;//老布局

        public PopCommentHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_pop_comment_icon);
            heart = (ImageView) itemView.findViewById(R.id.item_pop_comment_heart);
            name = (TextView) itemView.findViewById(R.id.item_pop_comment_name);
            content = (TextView) itemView.findViewById(R.id.item_pop_comment_content);
            time = (TextView) itemView.findViewById(R.id.item_pop_comment_time);
            heartCount = (TextView) itemView.findViewById(R.id.item_pop_comment_count);
            //设置原用户内容
            oldParent = (RelativeLayout) itemView.findViewById(R.id.item_pop_comment_other_group);
            oldName = (TextView) itemView.findViewById(R.id.item_pop_comment_old_name);
            oldComment = (TextView) itemView.findViewById(R.id.item_pop_comment_old_comment);
        }


        /**
         * The placeholder and error images are both bg_tx; centerCrop runs before circleCrop, so
         * the avatar fills a square and is then cut to a circle.
         */
        public void setData(CommentData data) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.bg_tx).error(R.mipmap.bg_tx).centerCrop().circleCrop();

            if (data.level == 1) {//没有引用人
                Glide.with(VqsApplication.context)
                        .load(data.info.avatar)
                        .apply(options).into(icon);
                name.setText(data.info.nickname);
                content.setText(data.info.content);
                oldParent.setVisibility(View.GONE);
            } else {//有引用人
                Glide.with(VqsApplication.context)
                        .load(data.info1.avatar)
                        .apply(options).into(icon);
                name.setText(data.info1.nickname);
                content.setText(data.info1.content);
                //设置引用文本
                oldParent.setVisibility(View.VISIBLE);
                oldName.setText(data.info.nickname);
                oldComment.setText(data.info.content);
            }
            // Always taken from info, so a reply row shows the quoted original's time, not the
            // replier's.
            time.setText(data.info.create_time);//设置时间
            // This listener lasts only until onBindViewHolder sets its own listener right after
            // setData returns.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clikListen == null) {

                    }
                }
            });
        }

        /**
         * 设置点赞题目的总数  加一减一
         *
         * @param isAdd
         * @param number
         */
        private void changeHeart(boolean isAdd, String number) {
            // Parses number and adds or subtracts one, for example "12" with isAdd true gives 13,
            // and "0" with isAdd false gives -1 because there is no lower bound. Null or
            // non-numeric input is logged and the return skips the setText, so heartCount keeps
            // its old text.
            int num = 0;
            try {
                num = Integer.parseInt(number);
                if (isAdd) {
                    num++;
                } else {
                    num--;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getLocalizedMessage());
                return;
            }
            heartCount.setText(String.valueOf(num));
        }
    }


}
