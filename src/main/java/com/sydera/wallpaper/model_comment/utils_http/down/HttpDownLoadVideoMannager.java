package com.sydera.wallpaper.model_comment.utils_http.down;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.wallpaper.byl_util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a video into the app folder as SDPATH + splitString(url) + ".mp4", reporting progress.
 * It writes a ".part" file first and renames it when complete, so the name the screens look for
 * only appears whole. The listener hears back on the main thread.
 */
public class HttpDownLoadVideoMannager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDownloadListener listener;

    public HttpDownLoadVideoMannager(Context context) {
    }

    public void setDownloadListener(ProgressDownloadListener listener) {
        this.listener = listener;
    }

    public void startDownload(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(FileUtils.createSDDir(), StringUtils.splitString(url) + ".mp4");
                File part = new File(file.getPath() + ".part");
                try {
                    download(url, part);
                    if (!part.renameTo(file)) {
                        part.delete();
                        throw new IOException("rename failed: " + file);
                    }
                    final String path = file.getAbsolutePath();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSucceed(path);
                        }
                    });
                } catch (final Exception e) {
                    part.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        final long total = connection.getContentLength();
        long done = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                final long current = done;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(total, current);
                    }
                });
            }
        } finally {
            connection.disconnect();
        }
    }

    public interface ProgressDownloadListener {
        void onProgress(long total, long done);

        void onSucceed(String path);

        void onFailure(Throwable e);
    }
}
