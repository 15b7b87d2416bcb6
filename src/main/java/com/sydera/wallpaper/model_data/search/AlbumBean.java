/*
 * One search album: its id, its title, an item count `num`, and its videos; `Serializable` so it
 * can go into an Intent or Bundle.
 */
package com.sydera.wallpaper.model_data.search;

import com.sydera.wallpaper.model_data.VideoInfoBean;

import java.io.Serializable;
import java.util.List;

public class AlbumBean implements Serializable {

    /**
     * id : 1
     * title : 皇室少女
     * num : 10
     */

    public String id;
    public String title;
    public int num;
    public List<VideoInfoBean> video;
}
