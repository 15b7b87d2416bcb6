/*
 * Scans a directory tree off the main thread for video files and replaces the contents of the
 * shared MyVideoList.list with what it finds.
 */
package com.sydera.wallpaper.model_local;

import android.os.AsyncTask;

import com.sydera.wallpaper.model_local.bean.VideoInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class VideoLoadAsyncTask extends AsyncTask<Void, Integer, List<VideoInfo>> {

    private List<VideoInfo> list = new ArrayList<>();
    private String path = "";

    public VideoLoadAsyncTask(String path){
        this.path = path;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * listFiles with a filter serves only to walk the tree. Names ending in _xmsp or mp4
     * (case-sensitive, no dot required) are added as VideoInfo paths, other directories are
     * searched recursively, and the filtered array is discarded. Results accumulate into the
     * passed list, which is also returned.
     */
    public static List<VideoInfo> getVideoFile(final List<VideoInfo> list, File file) {
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File child) {
                String tmp = child.getName();
                if (!tmp.endsWith("_xmsp") && !tmp.endsWith("mp4")) {
                    // descend into subdirectories
                    if (child.isDirectory()) {
                        getVideoFile(list, child);
                    }
                } else {
                    VideoInfo videoInfo = new VideoInfo();
                    child.getUsableSpace();
                    videoInfo.path = child.getAbsolutePath();
                    list.add(videoInfo);
                    return true;
                }
                return false;
            }
        });
        return list;
    }

    @Override
    protected List<VideoInfo> doInBackground(Void... voids) {
        File filePath = new File(path);
        list.clear();
        // The same list object is filled and returned, then copied into MyVideoList.list.
        list = getVideoFile(list,filePath);
        MyVideoList.list.clear();
        MyVideoList.list.addAll(list);
        // cancel(true) marks the task cancelled, so the framework calls onCancelled instead of
        // onPostExecute.
        cancel(true);

        return list;
    }

    @Override
    protected void onPostExecute(List<VideoInfo> result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

    }
}
