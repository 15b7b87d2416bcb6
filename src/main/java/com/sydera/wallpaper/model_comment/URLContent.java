/*
 * Builds every API endpoint string once, when the class loads, by appending a path to a shared
 * base address. The base comes from a test flag on MainActivity; otherwise it comes from a system
 * property, with a fixed default.
 */
package com.sydera.wallpaper.model_comment;

import com.sydera.livewallpaper.MainActivity;

/**
 * Desc:［url内容］
 */

public class URLContent {
    /**
     * This must stay above the endpoints below. Static fields are initialized in textual order, so
     * moving it lower would make every endpoint start with "null".
     */
    public static String URL_BASE          = getUrlBase();

    public static String URL_PLAYER_LIST      = URL_BASE+"video/index";
    public static String URL_FOLLOW_LIST      = URL_BASE+"video/attention";
    public static String URL_MINE_INFO        = URL_BASE+"video/user";
    public static String URL_CHANGE_FOLLOW    = URL_BASE+"user/attention";
    public static String URL_VIDEO_LIKE       = URL_BASE+"user/dig";
    public static String URL_COMMENT_LIST     = URL_BASE+"comment/index";
    public static String URL_COMMENT_LIST_CHANGE     = URL_BASE+"comment/dig_list";
    public static String URL_COMMENT_SUBMIT     = URL_BASE+"comment/reply";
    public static String URL_WECHAT_REGISTER   = URL_BASE+"user/register_wx";
    public static String URL_SEND_CODE   = URL_BASE+"Util/sendMsg";
    public static String URL_LOGIN_PHONE   = URL_BASE+"User/register_ph";
    public static String URL_VERSION_UPDATE   = URL_BASE+"index/update";

    public static String URL_AES_TEST   = URL_BASE+"index/testr";

    public static String URL_TEST_USER   = URL_BASE+"user/delete";
    public static String URL_TEST_VIDEO   = URL_BASE+"video/delete";


    private static String getUrlBase() {
        // This is read only once, during class initialization, so changing isTest or the property
        // afterwards leaves all URLs unchanged.
        return MainActivity.isTest ? "http://203.0.113.10/api/" : System.getProperty("sydera.api", "http://video-api.example/api/");
    }
}
