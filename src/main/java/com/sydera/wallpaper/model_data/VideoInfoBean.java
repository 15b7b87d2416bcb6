/*
 * Holds one list entry's server fields, which are reachable only through getters, plus an ad slot
 * that is filled at runtime. Both videos and ad rows use this one type.
 */
package com.sydera.wallpaper.model_data;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

import java.io.Serializable;

/**
 * A wallpaper video of the lists; an ad row has is_advertising 1 (and, in the player, the loaded
 * draw ad, which is not serialized).
 */
public class VideoInfoBean implements Serializable {

    private int vid;
    private String title;
    private String cover;
    private String view_url;
    private int view_count;
    private String avatar;
    private String introduction;
    private String share_url;
    private int is_advertising;
    /**
     * Transient, so serializing the bean leaves the ad out: a bean passed on by serialization
     * arrives with ad set to null.
     */
    public transient TTDrawFeedAd ad;

    public int getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getView_url() {
        return view_url;
    }

    public int getView_count() {
        return view_count;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getIs_advertising() {
        return is_advertising;
    }
}
