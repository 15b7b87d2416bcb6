package com.sydera.wallpaper.model_data.about_comment;

import java.io.Serializable;

/**
 * 评论
 */

public class CommentData implements Serializable {

    /**
     * info holds a top-level comment and info1 a reply. ChildComment differs from Comment only in
     * having no create_time.
     */
    public int level;
    public Comment info;
    public ChildComment info1;

    public class Comment implements Serializable{
        public String id;
        public String userid;
        public String com_userid;
        public String videoid;
        public String content;
        public String create_time;
        public String nickname;
        public String avatar;
    }
    public class ChildComment implements Serializable{
        public String id;
        public String userid;
        public String com_userid;
        public String videoid;
        public String content;
        public String nickname;
        public String avatar;
    }
}
