/*
 * Holds the wallpaper screens' server addresses, each made by appending a path under "wp/" to
 * URLContent.URL_BASE when the class loads. Because it extends the live wallpaper Constants, that
 * class's shared keys can also be read through this one.
 */
package com.sydera.wallpaper.byl_custom;

import com.sydera.wallpaper.model_comment.URLContent;

/**
 * The wallpaper screens' keys and API addresses (on URLContent's base); the shared ones
 * (SoundModel, ad ids, ...) come from the live wallpaper Constants.
 */
public class Constants extends com.sydera.livewallpaper.byl_custom.Constants {

    /** The plugin APK bundled in assets. */
    public static final String QISHI_ZHUO_MIAN = "plue.apk";

    /**
     * The paths start without a slash, so any separator between base and path must come from
     * URL_BASE; changing URL_BASE moves every address here at once.
     */
    public static final String URL_UPDATE_VERSION = URLContent.URL_BASE + "wp/version";
    public static final String URL_USER_INFO = URLContent.URL_BASE + "wp/user/info";
    public static final String URL_THIRD_LOGIN = URLContent.URL_BASE + "wp/user/third_login";
    public static final String URL_FEEDBACK = URLContent.URL_BASE + "wp/feedback";
    public static final String URL_SAVE_CATEGORY = URLContent.URL_BASE + "wp/user/save_category";
    public static final String URL_SHARE = URLContent.URL_BASE + "wp/share";
    public static final String URL_CATEGORY_LIST = URLContent.URL_BASE + "wp/category/list";
    public static final String URL_CATEGORY_DETAIL = URLContent.URL_BASE + "wp/category/detail";
    public static final String URL_HOME_LIST = URLContent.URL_BASE + "wp/home";
    public static final String URL_SEARCH = URLContent.URL_BASE + "wp/search";
    public static final String URL_SEARCH_HOT_TAG = URLContent.URL_BASE + "wp/search/hot_tag";
    public static final String URL_ALBUM_DETAIL = URLContent.URL_BASE + "wp/album/detail";
    public static final String URL_CALL_VIDEO = URLContent.URL_BASE + "wp/call_video";
    public static final String URL_TRANS_THEME = URLContent.URL_BASE + "wp/trans_theme";
    public static final String URL_SUBMIT_COMMENT = URLContent.URL_BASE + "wp/comment/submit";
    public static final String URL_COMMENT_LIST = URLContent.URL_BASE + "wp/comment/list";
    /**
     * CountMannager.submitCount sends its play and share counts here.
     */
    public static final String URL_COUNT = URLContent.URL_BASE + "wp/count";
}
