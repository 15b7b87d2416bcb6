/*
 * Holds two static lists, tempVideoInfo and serviceInfos, shared across the process, which any
 * code can read or change.
 */
package com.sydera.livewallpaper.utils;

import android.app.ActivityManager;

import com.sydera.livewallpaper.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class Bimp {
	public static ArrayList<VideoInfo> tempVideoInfo = new ArrayList<VideoInfo>();
	public static List<ActivityManager.RunningAppProcessInfo> serviceInfos = new ArrayList<ActivityManager.RunningAppProcessInfo>();

	public Bimp() {
	}
}
