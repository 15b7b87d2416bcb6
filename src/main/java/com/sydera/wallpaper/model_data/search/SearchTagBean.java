package com.sydera.wallpaper.model_data.search;

import java.io.Serializable;
import java.util.List;

/**
 * Search page payload with three lists: hot tags, albums and hot search strings. Field names
 * follow the payload keys as they are spelled, `hot_labals` included, so renaming a field stops it
 * from being filled.
 */
public class SearchTagBean implements Serializable {
    public List<HotTag> hot_labals;
    /**
     * id : 1
     * title : 没有标题
     */

    public List<AlbumBean> album_list;

    public List<HotSearch>hot_search;


    /**
     * An inner (non-static) class, so each `HotTag` keeps a reference to its `SearchTagBean`, and
     * the same holds for `HotSearch`.
     */
    public class HotTag implements Serializable{
        /**
         * id : 1
         * name : 美女
         */

        public int id;
        public String name;
    }
    public class HotSearch implements Serializable{
        public String content;
    }




}
