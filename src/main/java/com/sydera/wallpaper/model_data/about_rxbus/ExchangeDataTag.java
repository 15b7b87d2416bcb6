/*
 * Defines the int codes carried as the type of an `RxBusExchangeData` event, running from 500 to
 * 529. A sender posts an event with one of these codes. Each receiver switches on `getType()` and
 * acts only on the codes it knows. For example, `FollowFragment` reloads its list on
 * `RECOMMEND_TO_FOLLOW` (507) and ignores all other codes. These are compile-time constants, so
 * their values are copied into each `switch` that uses them, and every class that uses them must
 * be rebuilt after a value changes.
 */
package com.sydera.wallpaper.model_data.about_rxbus;

/**
 * rxBus传递
 */

public class ExchangeDataTag {

    /**
     * 视频列表进个人中心主页面
     */
    public static final int VIDEO_LIST_TO_MINE = 500;
    /**
     * 视频列表上一页重新刷新列表
     */
    public static final int VIDEO_LIST_TO_PARENT = 501;
    /**
     * 个人中心到上一页 重新刷新列表
     */
    public static final int MINE_TO_PARENT = 502;
    /**
     * 个人中心到首页推荐
     */
    public static final int MAIN_TO_RECOMMEND = 503;
    /**
     * 从mainShow进入个人中心刷新
     */
    public static final int MAIN_SHOW_TO_MAIN_MINE = 504;
    /**
     * 推荐进入个人中心刷新
     */
    public static final int RECOMMEND_TO_MINE = 505;

    /**
     * 个人中心到发现
     */
    public static final int MINE_TO_RECOMMEND = 506;

    /**
     * 发现到关注
     */
    public static final int RECOMMEND_TO_FOLLOW = 507;

    /**
     * 关注到发现
     */
    public static final int FOLLOW_TO_RECOMMEND = 508;

    /**
     * 主页 Activity onPause
     */
    public static final int MAIN_ONPAUSE = 509;

    /**
     * 主页 Activity onResume
     */
    public static final int MAIN_ONRESUME = 510;

    /**
     * 二级页面去个人主页 刷新数据
     */
    public static final int MAIN_SHOW_PLAY_TO_MINE = 511;
    /**
     * The values run in order with no gaps, and receivers match on the exact int. A new tag needs
     * an unused value, or one post would set off another tag's handlers.
     */
    public static final int MAIN_SHOW_MINE_TO_PLAY = 512;
    public static final int MAIN_SHOW_ONPAUSE = 513;
    public static final int MAIN_SHOW_ONRESUME = 514;

    /**
     * 视频播放界面刷新数据
     */
    public static final int MAIN_MINE_TO_RECOMMEND = 515;

    /**
     * viewpager 导航 刷新数据
     */
    public static final int TAB_CHANGE_NEED = 516;

    /**
     * 关注类型进入美女主播
     */
    public static final int ATTENTION_BEAUTY = 517;

    /**
     * 主界面视频数据到二级页面返回
     */
    public static final int VIDEO_PLAY_BACK = 518;

    /**
     * 下载广告的apk
     */
    public static final int DOWN_GUANGGAO_APK = 519;

    /**
     * 下载Video播放界面数据
     */
    public static final int DOWN_VIDEO_PLAY = 520;


    /**
     * 展示安装下载的apk
     */
    public static final int IS_SHOW_INSTALL_APK = 521;

    /**
     * 安装apk
     */
    public static final int INSTALL_APK = 522;

    /**
     * 未安装apk
     */
    public static final int NOT_INSTALL_APK = 523;

    /**
     * 展示声音设置弹框
     */
    public static final int SHOW_SOUND_DIALOG = 524;

    /**
     * 展示来电秀弹框
     */
    public static final int SHOW_CALL_VIDEO = 525;

    /**
     * 设置动态主题
     */
    public static final int SET_TRANS_THEME = 526;

    /**
     * 设置桌面壁纸
     */
    public static final int SET_DESKTOP_WALLPAPER = 527;

    /**
     * 更新个人信息
     */
    public static final int UPDATE_USER_INFO = 528;

    /**
     * 更新搜索列表
     */
    public static final int UPDATE_SEARCH_LIST = 529;
}
