/*
 * Streams an HTTP file to disk on a background thread while hashing the same bytes. It then checks
 * the optional MD5, renames the finished file and reports the outcome. All listener calls are
 * posted to one main-looper Handler, so they arrive on the main thread in the order the worker
 * produced them. The progress calls come first, then onSucceed or onFailure. setDownloadListener
 * must be called before startDownload.
 */
package com.sydera.livewallpaper.model_comment.utils_http.down;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydera.livewallpaper.byl_util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads an update APK into the app folder, reporting progress, then checks its MD5; the
 * listener hears back on the main thread. A ".part" file is renamed when whole, so the final name
 * only appears complete.
 */
public class HttpDownloadManager {

    private final Context context;
    /**
     * Bound to the main looper, so every callback runs on the UI thread, whatever thread is
     * downloading.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The posted callbacks call this without a null check, so it must be set before any download
     * starts.
     */
    private ProgressDownloadListener listener;

    public HttpDownloadManager(Context context) {
        this.context = context;
    }

    public void setDownloadListener(ProgressDownloadListener listener) {
        this.listener = listener;
    }

    public void startDownload(String url, String version, String md5) {
        // The target name joins the package name and version, so package p and version 2.0 give
        // p_2.0.apk in the folder from FileUtils.createSDDir().
        download(url, new File(FileUtils.createSDDir(), context.getPackageName() + "_" + version + ".apk"), md5);
    }

    /**
     * Downloads url to file on a thread of its own; a given md5 must match what was written.
     */
    protected void download(final String url, final File file, final String md5) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Bytes go to a sibling file with ".part" appended. The real name is only used
                // once the hash check and rename succeed.
                File part = new File(file.getPath() + ".part");
                try {
                    String digest = write(url, part);
                    // A null md5 skips the check. The comparison ignores case because write always
                    // produces lowercase hex.
                    if (md5 != null && !md5.equalsIgnoreCase(digest)) {
                        throw new IOException("md5 mismatch");
                    }
                    // A failed rename becomes an IOException, so it takes the same failure path as
                    // a network error.
                    if (!part.renameTo(file)) {
                        throw new IOException("can't save " + file);
                    }
                    // Copied into a final local so the posted Runnable can use it after this
                    // thread moves on.
                    final String path = file.getAbsolutePath();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSucceed(path);
                        }
                    });
                } catch (final IOException | NoSuchAlgorithmException e) {
                    // Any caught failure deletes the partial file. The target file is not touched
                    // on this path.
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

    /**
     * Writes the file and returns the MD5 hex of what was written.
     */
    private String write(String url, File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getContentLength gives -1 when the server sends no length, so onProgress can get a total
        // of -1.
        final long total = connection.getContentLength();
        long done = 0;
        // The streams are closed by try-with-resources before the finally block disconnects.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // The digest is fed exactly the bytes that were written, so the returned hash
                // describes the file on disk.
                md5.update(buffer, 0, read);
                done += read;
                // Each buffer read posts one progress event, with a snapshot of the running count
                // taken in a final local.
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
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            // Masking with 0xff makes the byte unsigned and %02x pads it to two digits, so byte -1
            // gives "ff" and byte 10 gives "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * All three methods run on the main thread. Progress events come in order, before the final
     * success or failure call.
     */
    public interface ProgressDownloadListener {
        void onProgress(long totalBytes, long currentBytes);

        void onSucceed(String path);

        void onFailure(Throwable e);
    }
}
