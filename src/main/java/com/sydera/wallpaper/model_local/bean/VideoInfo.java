/*
 * Serializable record for one video; isShowCheck holds the adapter's selection state, 1 for ticked
 * and 0 for not.
 */
package com.sydera.wallpaper.model_local.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    public int id;
    public long size;
    public long duration;
    public String fileName;
    public long date;
    public String resolution;
    public String path;
    public int isShowCheck;
    public String videoImg;
}
