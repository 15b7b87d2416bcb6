/*
 * Handles broadcasts from the download service. A finished download is opened with the package
 * installer, and a tap on the download notification opens the system downloads list. installApk
 * turns the broadcast id back into a content URI through the same service that queued the
 * download.
 */
package com.sydera.livewallpaper.model_comment.utils_download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // -1 is the fallback when the extra is missing; every completion broadcast is passed
            // to installApk, whichever download it belongs to.
            long myDwonloadID = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            installApk(context, myDwonloadID);//下载完成自动安装
            //点击通知栏打开
        } else if (intent.getAction().equals(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED)){
            Intent mIntent = new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
            // A receiver's Context is not an Activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
    }

    private static void installApk(Context context, long downloadApkId){
        android.app.DownloadManager downloadManager = (android.app.DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // This returns null when the download did not succeed or the id is unknown, and that case
        // takes the error branch below.
        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadApkId);
        if (downloadFileUri != null) {
            Log.d("DownloadManager",downloadFileUri.toString());
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The URI belongs to the download provider, so the installer can open the file only
            // with the read permission granted through this intent.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }else {
            Log.e("DownloadManager", "download error");
        }
    }
}
