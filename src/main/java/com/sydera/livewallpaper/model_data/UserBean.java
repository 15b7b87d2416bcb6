/*
 * Holds a video uploader's id, name, avatar and two flags. Only the follow flag can be changed
 * after the object is filled.
 */
package com.sydera.livewallpaper.model_data;

import java.io.Serializable;

/**
 * The uploader of a feed video, with the asking user's follow and like state (1 = yes).
 */
public class UserBean implements Serializable {

    private int userid;
    private String nickname;
    private String thumb;
    private int is_attention;
    private int is_dig;

    public int getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public int getIs_attention() {
        return is_attention;
    }

    /**
     * This is the only setter here, so a follow toggle can be stored locally. The like flag stays
     * read-only.
     */
    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public int getIs_dig() {
        return is_dig;
    }
}
