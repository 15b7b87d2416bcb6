/*
 * Holds one comment for display. Nested data can arrive in two shapes: the public `info` (a
 * `Comment`) and `info1` (a `ChildComment`), or the private flat fields that are read through
 * getters. Only the like state, `is_dig` and `dig_count`, has setters, so a like or unlike can
 * update the object in place without reloading it.
 */
package com.sydera.wallpaper.model_data.about_comment;

import java.io.Serializable;

/**
 * 评论
 */

public class CommentData implements Serializable {

    public int level;
    public Comment info;
    /**
     * `ChildComment` has the same fields as `Comment` except `create_time`, so a reply carries no
     * time of its own.
     */
    public ChildComment info1;

    /**
     * The live wallpaper feed's comment: flat, with the replied-to comment in dis_*.
     */
    private int id;
    private int userid;
    private String nickname;
    private String thumb;
    private String content;
    private String create_time;
    private int is_dig;
    /**
     * The like count is kept as a String; the setter takes the text to show, not a number to add
     * to.
     */
    private String dig_count;
    private String dis_nickname;
    private String dis_content;

    public int getId() {
        return id;
    }

    public int getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_dig() {
        return is_dig;
    }

    public void setIs_dig(int is_dig) {
        this.is_dig = is_dig;
    }

    public void setDig_count(String dig_count) {
        this.dig_count = dig_count;
    }

    public String getDig_count() {
        return dig_count;
    }

    public String getDis_nickname() {
        return dis_nickname;
    }

    public String getDis_content() {
        return dis_content;
    }

    /**
     * Both nested types are non-static inner classes, so each instance keeps a reference to the
     * `CommentData` that encloses it.
     */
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
