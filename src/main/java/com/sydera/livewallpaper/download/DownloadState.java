/*
 * Lists the lifecycle states of a download, each paired with a fixed integer code, so a state can
 * be stored as a number (as DownloadViewHolder does with INIT) and read back through valueOf(int).
 */
package com.sydera.livewallpaper.download;

/**
 * 下载状态枚举
 */
public enum DownloadState {

    INIT(0), WAITING(1), STARTED(2), FINISHED(3), STOPPED(4), ERROR(5) ,INSTALLED(6) ,UPDATA(7);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Turns a stored code back into its state; any code outside 0 to 7, such as -1 or 8, becomes
     * STOPPED instead of throwing.
     */
    public static DownloadState valueOf(int value) {
        switch (value) {
            case 0:
                return INIT;
            case 1:
                return WAITING;
            case 2:
                return STARTED;
            case 3:
                return FINISHED;
            case 4:
                return STOPPED;
            case 5:
                return ERROR;
            case 6:
                return INSTALLED;
            case 7:
                return UPDATA;
            default:
                return STOPPED;
        }
    }
}
