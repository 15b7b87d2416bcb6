/*
 * Holds the app update check response, with public fields filled by field name. The getters pass
 * the fields through unchanged, except `getUpdate_info`, which joins the array of notes into one
 * displayable string.
 */
package com.sydera.wallpaper.model_data.about_version;

import android.text.TextUtils;

/**
 * 版本更新数据Bean
 */

public class VersionData {
    /**
     * 版本号
     */
    public String version;

    /**
     * 升级项提示语
     */
    public String[] update_info;
    /**
     * 升级条件 1：有更新提示
     */
    public int force;
    /**
     * 下载地址
     */
    public String down_url;
    public String md5;
    /**
     * 版本代码
     */
    public int version_code;

    public String getVersion() {
        return version;
    }

    /**
     * The update notes, one per line.
     */
    public String getUpdate_info() {
        // `TextUtils.join` puts "\n" between items. For example, {"Fix A", "Fix B"} becomes "Fix
        // A\nFix B". A null array gives "", and so does an empty one.
        return update_info == null ? "" : TextUtils.join("\n", update_info);
    }

    public int getForce() {
        return force;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getMd5() {
        return md5;
    }
}
