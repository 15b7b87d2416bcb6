/*
 * Finds video files on storage and wraps each one as a VideoInfo that holds only its name and
 * absolute path. getVideoFile rebuilds the shared Bimp.tempVideoInfo list from one folder's ".mm"
 * files. getLocationVideo walks a folder tree and appends matches to a list the caller owns.
 * saveFile appends lines of text to log.txt under Constants.FILE_SAVE_PATH.
 */
package com.sydera.livewallpaper.utils;

import android.content.Context;

import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.entity.VideoInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Video files on the phone: the app's downloads (".mm" in the video folder) and the videos in the
 * phone's own folders.
 */
public class FileUtils {

    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mkv", ".mov", ".avi", ".flv", ".webm"};

    /** Puts the downloads found in the folder in Bimp.tempVideoInfo, in place of what it held. */
    public static void getVideoFile(File dir) {
        // The list is cleared before listing. So a missing or unreadable folder (listFiles gives
        // null) leaves it empty rather than holding the previous folder's files.
        Bimp.tempVideoInfo.clear();
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Only files directly in the folder count; subfolders are not searched.
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".mm")) {
                Bimp.tempVideoInfo.add(info(file));
            }
        }
    }

    /** Adds the videos in the folder and its subfolders to the list. */
    public static void getLocationVideo(List<VideoInfo> list, File dir) {
        // Appends without clearing, so calling it for several roots gathers all of them. An
        // unreadable folder is skipped and the walk goes on.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getLocationVideo(list, file);
            } else if (isVideo(file.getName())) {
                list.add(info(file));
            }
        }
    }

    public static boolean deleteFile(Context context, String path) {
        return new File(path).delete();
    }

    /** Keeps a failed answer's text in the app folder's log. */
    public static void saveFile(String text) {
        File log = new File(Constants.FILE_SAVE_PATH, "log.txt");
        log.getParentFile().mkdirs();
        // The true argument opens the file for appending, so each call adds one line. Write errors
        // are only printed.
        try (FileWriter out = new FileWriter(log, true)) {
            out.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isVideo(String name) {
        // Locale.ROOT makes lower-casing the same in every locale, so "CLIP.MP4" matches ".mp4".
        String lower = name.toLowerCase(Locale.ROOT);
        for (String type : VIDEO_TYPES) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    private static VideoInfo info(File file) {
        VideoInfo info = new VideoInfo();
        info.setFileName(file.getName());
        info.setPath(file.getAbsolutePath());
        return info;
    }
}
