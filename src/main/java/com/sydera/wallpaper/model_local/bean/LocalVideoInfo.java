/*
 * Wraps a list of VideoInfo so the whole list can travel as one Serializable intent extra.
 */
package com.sydera.wallpaper.model_local.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoInfo implements Serializable {
    public List<VideoInfo> list = new ArrayList<>();
}
