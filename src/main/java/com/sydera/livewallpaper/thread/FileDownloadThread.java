/*
 * Fetches a byte range and writes it at its offset in a shared file, so several threads can fill
 * different blocks of one file. The thread publishes its progress through a volatile count and a
 * finished flag. isCompleted is true only after the caller has read the final count through
 * getDownloadLength.
 */
package com.sydera.livewallpaper.thread;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one block of a file (block threadNo, counted from 1, of blockSize bytes) into its
 * place in the file. A server that sends the whole file instead of the asked range is read past
 * the bytes before the block.
 */
public class FileDownloadThread extends Thread {

    private final URL url;
    private final File file;
    /**
     * start and end are ints, so blockSize * threadNo must stay within int range.
     */
    private final int start;
    private final int end;
    private volatile int downloadLength;
    private volatile boolean finished;
    private int reported;

    public FileDownloadThread(URL url, File file, int blockSize, int threadNo) {
        this.url = url;
        this.file = file;
        // With blockSize 1000 and threadNo 2, start is 1000 and end is 1999.
        start = blockSize * (threadNo - 1);
        end = blockSize * threadNo - 1;
    }

    @Override
    public void run() {
        int length = 0;
        // Mode "rw" creates the file if needed. Each thread opens its own handle and seeks to its
        // own offset.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            InputStream in = new BufferedInputStream(connection.getInputStream());
            // Any answer other than 206 means the range was ignored. The loop skips the first
            // start bytes and stops early if skip makes no progress.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                for (long skip = start; skip > 0; ) {
                    long skipped = in.skip(skip);
                    if (skipped <= 0) {
                        break;
                    }
                    skip -= skipped;
                }
            }
            out.seek(start);
            byte[] buffer = new byte[1024];
            // left limits the reads to the block size, so even a full-file answer never writes
            // past end.
            int left = end - start + 1;
            for (int n; left > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, left))) > 0; left -= n) {
                out.write(buffer, 0, n);
                length += n;
                // The count is published only while bytes remain, so the final count shows up only
                // after finished is set below.
                if (left > n) {
                    downloadLength = length;
                }
            }
            in.close();
        } catch (IOException e) {
            // An IOException ends the copy early. The code below still marks the block finished
            // with however many bytes were written.
            e.printStackTrace();
        }
        // Finished is set before the last count is shown, so a caller that reads the count and
        // then isCompleted() never sees the whole file while a block is still counted as running.
        finished = true;
        downloadLength = length;
    }

    public int getDownloadLength() {
        // Remembers the value handed out, so isCompleted can tell whether the caller has seen the
        // final count.
        reported = downloadLength;
        return reported;
    }

    /** True once the block is done and the count last read was its final one. */
    public boolean isCompleted() {
        return finished && reported == downloadLength;
    }
}
