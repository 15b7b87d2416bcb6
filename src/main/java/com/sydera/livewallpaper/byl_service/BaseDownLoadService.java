/*
 * Bound service that downloads one video per call on its own thread into the app folder named by
 * FileUtils, keeping the last part of the URL's path as the file name. The file is written under a
 * ".part" name and renamed when complete. The outcome is then broadcast on the main thread, so
 * receivers learn the state and the final path.
 */
package com.sydera.livewallpaper.byl_service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sydera.livewallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bound service that downloads a video into the app folder, then broadcasts
 * Constants.DOWN_LOAD_STATE with "state" ("success", "file" when the folder can't be written,
 * "failed") and "downPath".
 */
public class BaseDownLoadService extends Service {

    /**
     * Callers bind, cast the IBinder to DownLoadBinder and call getService to reach startDownLoad.
     */
    private final DownLoadBinder binder = new DownLoadBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public class DownLoadBinder extends Binder {
        public BaseDownLoadService getService() {
            return BaseDownLoadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returns at once; concurrent calls each start their own thread.
     */
    public void startDownLoad(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = FileUtils.createSDDir();
                // For example, ".../v/clip.mp4?x=1" is saved as "clip.mp4", since the query is not
                // part of the path.
                File file = new File(dir, Uri.parse(url).getLastPathSegment());
                String state;
                // A folder that can't be written, for example when mkdirs failed, is reported as
                // "file" without trying the network.
                if (!dir.canWrite()) {
                    state = "file";
                } else {
                    try {
                        download(url, file);
                        state = "success";
                    } catch (IOException e) {
                        state = "failed";
                    }
                }
                final Intent intent = new Intent(Constants.DOWN_LOAD_STATE);
                intent.putExtra("state", state);
                // The final path is sent with every state, failures included.
                intent.putExtra("downPath", file.getAbsolutePath());
                // The broadcast is posted to the main looper, so receivers run on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(intent);
                    }
                });
            }
        }).start();
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Writing to a ".part" file means a download that breaks off is never found under the
        // final name.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Disconnects whether the copy ended normally or threw; the streams are closed first
            // by try-with-resources.
            connection.disconnect();
        }
        // The rename happens only after the copy finished without an exception, and a failed
        // rename is reported as a failed download.
        if (!part.renameTo(file)) {
            throw new IOException("can't save " + file);
        }
    }
}
