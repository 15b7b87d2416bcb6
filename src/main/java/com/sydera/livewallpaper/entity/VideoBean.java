/*
 * Serializable record of one video, with every field held as a String, including counts and sizes.
 * TabFragment fills lists of these with fastjson's parseArray, which sets each property through
 * the matching setter, such as setXing_size for xing_size. DownloadViewHolder reads id, name,
 * thumb, url and xing_size to build a download record.
 */
package com.sydera.livewallpaper.entity;

import java.io.Serializable;

/**
 * Serializable is needed because TabFragment puts a VideoListBean holding lists of these into an
 * Intent extra, and every element of that list is serialized with it.
 */
public class VideoBean implements Serializable{
    private String name;
    private String url;
    private String downNum;
    private String category;
    private String create_time;
    private String down_count;
    private String down_url;
    /**
     * id becomes the download record's label and is half of the key used to find a stored download
     * again.
     */
    private String id;
    private String preview_url;
    private String thumb;
    /**
     * xing_size is copied unchanged into the download record's package size, so it stays text
     * here.
     */
    private String xing_size;
    private String pp;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDown_count(String down_count) {
        this.down_count = down_count;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setXing_size(String xing_size) {
        this.xing_size = xing_size;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDownNum() {
        return downNum;
    }

    public String getCategory() {
        return category;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDown_count() {
        return down_count;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getId() {
        return id;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getXing_size() {
        return xing_size;
    }

    public String getPp() {
        return pp;
    }
}
