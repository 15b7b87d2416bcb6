/*
 * Data holder for a video file on the phone: its file name and its full path, both read by
 * LocalVideoAdapter.
 */
package com.sydera.livewallpaper.entity;

/**
 * A video file on the phone.
 */
public class VideoInfo {
    private String fileName;
    private String path;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
