/*
 * Wraps the video list in one Serializable object so the whole list can be passed as a single
 * extra.
 */
package com.sydera.wallpaper.model_data;

import java.io.Serializable;
import java.util.List;

/**
 * A list of videos handed to the player screen.
 */
public class VideoDetailBean implements Serializable {
    public List<VideoInfoBean> list;
}
