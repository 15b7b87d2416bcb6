/*
 * One dynamic video theme entry: its video url, cover image, size and duration as strings, and an
 * int advertising flag.
 */
package com.sydera.wallpaper.model_data.found;

/**
 * 视频动态主题
 */

public class TransThemeBean {
    public int id;
    public String url;
    public String cover_url;
    public String size;
    public String time_long;
    public int is_advertising;
}
