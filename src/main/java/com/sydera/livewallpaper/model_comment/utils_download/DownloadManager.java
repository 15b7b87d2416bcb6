/*
 * Queues a single file download through the platform download service and can cancel it later by
 * its id. download builds a request that runs only on Wi‑Fi, saves into the app's external
 * Downloads folder and is labeled as an APK, then returns the id the service assigns.
 * clearCurrentTask takes that same id. Completion is reported separately through a broadcast that
 * DownloadReceiver handles.
 */
package com.sydera.livewallpaper.model_comment.utils_download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadManager {

    private Context mContext;

    public DownloadManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * @param url：下载地址 fileName：保存的文件名 description：描述信息
     * @return 下载任务的 downloadId，地址为空时返回 0
     */
    public long download(String url, String fileName, String description) {
        long downloadReference;
        // An empty or null address returns 0 and never touches the system service, so 0 means
        // nothing was queued.
        if (url == null || url.isEmpty()) return 0;
        Uri uri = Uri.parse(url);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri);
        //设置在什么网络情况下进行下载
        request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI);
        //设置通知栏显示方式
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        //保存到应用外部存储的下载目录
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);

        // The title and description appear in the system notification, which the visibility
        // setting keeps shown after completion.
        request.setTitle(fileName);

        request.setDescription(description);
        //apk类型
        request.setMimeType("application/vnd.android.package-archive");
        //将下载请求放入队列
        android.app.DownloadManager downloadManager = (android.app.DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once with the download id while the transfer runs inside the service;
        // the same id comes back later in the completion broadcast.
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }
    /**
     * 清除当前已下载安装包
     * @param id：manager.enqueue返回的唯一值，即downloadId
     */
    public void clearCurrentTask(long id) {
        android.app.DownloadManager downloadManager = (android.app.DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // remove cancels the download if it is still running and deletes its file. An
            // IllegalArgumentException from it is only logged, so the caller never sees it.
            downloadManager.remove(id);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
