/*
 * Derives a local file name from a URL's last path segment.
 */
package com.sydera.wallpaper.byl_util;

/**
 * Names for files kept from the network.
 */
public class StringUtils {

    /**
     * The file name of a URL without its extension: ".../media/w3.mp4" gives "w3".
     */
    public static String splitString(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // The test dot > 0 keeps a name that starts with a dot whole: "a/.mp4" gives ".mp4", and a
        // name without a dot comes back unchanged.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
