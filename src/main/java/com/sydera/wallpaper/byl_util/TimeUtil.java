/*
 * Turns milliseconds into whole epoch seconds as text, truncating, so 1999 ms gives "1".
 */
package com.sydera.wallpaper.byl_util;

/**
 * Request time stamps.
 */
public class TimeUtil {

    /**
     * Seconds since the epoch, as text.
     */
    public static String getTimestamp(long millis) {
        return String.valueOf(millis / 1000);
    }
}
