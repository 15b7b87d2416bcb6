/*
 * Downloads a video into the app's folder through the inherited download method, naming the file
 * after the URL's last path segment.
 */
package com.sydera.wallpaper.model_comment.utils_http.down;

import android.content.Context;

import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.livewallpaper.model_comment.utils_http.down.HttpDownloadManager;
import com.sydera.wallpaper.byl_util.StringUtils;

import java.io.File;

/**
 * Downloads a video into the app folder as SDPATH + splitString(url) + ".mp4", reporting progress
 * on the main thread, the way HttpDownloadManager downloads an update.
 */
public class HttpDownLoadVideoMannager extends HttpDownloadManager {

    public HttpDownLoadVideoMannager(Context context) {
        super(context);
    }

    public void startDownload(String url) {
        // Example: ".../media/w3.mp4" is saved as "w3.mp4" in the folder from
        // FileUtils.createSDDir; two URLs that end in the same file name write the same file.
        download(url, new File(FileUtils.createSDDir(), StringUtils.splitString(url) + ".mp4"), null);
    }

    public interface ProgressDownloadListener extends HttpDownloadManager.ProgressDownloadListener {
    }
}
