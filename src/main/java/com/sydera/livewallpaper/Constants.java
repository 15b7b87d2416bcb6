/*
 * Builds every server address for the older screens from one base URL, read once from the
 * "sydera.api" system property when the class loads, plus the storage folders under the external
 * storage root. host() does the same for code that keeps its own host and adds a path such as
 * URL_PAY.
 */
package com.sydera.livewallpaper;

import android.os.Environment;

/**
 * The older screens' server addresses and folders. The "sydera.api" setting (a base URL) points
 * the addresses at another server; the host the older code names stays the default.
 */
public class Constants {

    /**
     * Read once when the class loads, so the property must be set before any code first touches
     * Constants; every URL_ field below is built from this value.
     */
    private static final String API = System.getProperty("sydera.api", "http://203.0.113.9/api/");

    public static final String URL_LOGIN = API + "wall/login";
    public static final String URL_GET_COLUMN = API + "wall/column";
    public static final String URL_UPDATE = API + "wall/update";
    public static final String URL_SEARCH = API + "wall/search";
    public static final String URL_GET_HOT_SEARCH = API + "wall/hot";
    public static final String URL_SHARE = API + "wall/share";
    public static final String URL_SHARE_SUCCESS = API + "wall/share_success";
    public static final String URL_DOWNLOAD_STATISTICS = API + "wall/download";
    public static final String URL_FEEDBACK = API + "wall/feedback";
    /** A path: the pay code puts it after a host. */
    public static final String URL_PAY = "/api/wall/pay";

    /**
     * Read once at class load; the three folders below share this root and each ends in '/', so a
     * file name can be appended directly.
     */
    private static final String SD = Environment.getExternalStorageDirectory() + "/LiveWallpaper/";
    public static final String VIDEO_DIR = SD;
    public static final String IMAGE_DIR = SD + "image/";
    public static final String FILE_SAVE_PATH = SD + "apk/";

    /** The setting's host (scheme and authority) when it is set, else the host given. */
    public static String host(String codeHost) {
        String api = System.getProperty("sydera.api");
        return api == null ? codeHost : api.substring(0, api.indexOf('/', api.indexOf("//") + 2));
    }
}
