package com.sydera.wallpaper.model_data.about_version;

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
    /**
     * md5 travels as text beside down_url. In force, 1 means an update prompt is shown.
     */
    public String md5;
    /**
     * 版本代码
     */
    public int version_code;
}
