/*
 * Holds one feed entry's display fields. The same type is reused for ad rows, which are marked by
 * rawAdvert and carry a loaded ad object. All fields except the ad survive Java serialization.
 */
package com.sydera.livewallpaper.model_data;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.io.Serializable;
import java.util.List;

/**
 * A feed video. An ad row is a VideoBean with rawAdvert set and the loaded ad (not serialized).
 */
public class VideoBean implements Serializable {

    private int id;
    private String video_url;
    private String desc;
    private String music_name;
    private String music_thumb;
    /**
     * The counts are kept as strings, so they are shown as given and need parsing before any
     * arithmetic.
     */
    private String comment_count;
    private String digg_count;
    private int is_game;
    /**
     * Left unset, so the list is null unless it is filled from outside.
     */
    private List<String> dynamic_cover;
    private String create_time;
    private String share_url;
    private AndroiddownBean androiddown;
    /**
     * Marks a row as an ad slot rather than a regular video.
     */
    private boolean rawAdvert;
    /**
     * transient, so after serialization and deserialization an ad row keeps rawAdvert true but has
     * a null ad, and must have its ad set again before use.
     */
    private transient TTNativeExpressAd ad;

    public int getId() {
        return id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getDesc() {
        return desc;
    }

    public String getMusic_name() {
        return music_name;
    }

    public String getMusic_thumb() {
        return music_thumb;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getDigg_count() {
        return digg_count;
    }

    public int getIs_game() {
        return is_game;
    }

    public List<String> getDynamic_cover() {
        return dynamic_cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getShare_url() {
        return share_url;
    }

    public AndroiddownBean getAndroiddown() {
        return androiddown;
    }

    public boolean isRawAdvert() {
        return rawAdvert;
    }

    public void setRawAdvert(boolean rawAdvert) {
        this.rawAdvert = rawAdvert;
    }

    public TTNativeExpressAd getAd() {
        return ad;
    }

    public void setAd(TTNativeExpressAd ad) {
        this.ad = ad;
    }

    /**
     * The APK an ad video offers.
     */
    public static class AndroiddownBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
