package com.sydera.wallpaper.model_data.search;

import com.sydera.wallpaper.model_data.VideoInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail for one album. Note that its video list is named `video_list`, not `video` as in
 * `AlbumBean`, and `vote` is kept as a String.
 */
public class AlbumDetailBean implements Serializable {

    /**
     * id : 4
     * title : 皇史女
     * introduction : 美如天仙
     * vote : 0
     */

    public String id;
    public String title;
    public String introduction;
    public String img1;
    public String back_img;
    public String vote;
    public List<VideoInfoBean> video_list;
}
