/*
 * Process-wide static video lists; VideoLoadAsyncTask replaces list's contents and
 * VideoDetailActivity reads it by position.
 */
package com.sydera.wallpaper.model_local;

import com.sydera.wallpaper.model_local.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class MyVideoList {
    public static List<VideoInfo> list = new ArrayList<>();
    public static List<VideoInfo> localList = new ArrayList<>();
    public static List<VideoInfo> loopList = new ArrayList<>();
}
