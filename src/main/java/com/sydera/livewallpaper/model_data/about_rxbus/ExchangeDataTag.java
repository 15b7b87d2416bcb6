/*
 * Defines the integer type codes placed in RxBusExchangeData events on the RxBus. A subscriber
 * reads getType() and reacts only to the codes it compares against; FollowFragment, for example,
 * reloads its list on RECOMMEND_TO_FOLLOW (507) and ignores the rest.
 */
package com.sydera.livewallpaper.model_data.about_rxbus;

/**
 * Holds no state; only its constants are used.
 */
public class ExchangeDataTag {
    /**
     * The codes run from 500 to 524 with no repeats; a new tag needs an unused value, because two
     * tags sharing a number would trigger each other's listeners.
     */
    public static final int VIDEO_LIST_TO_MINE = 500;//推荐视频列表fragment－推荐视频播放fragment－个人信息fragment
    public static final int VIDEO_LIST_TO_PARENT = 501;//推荐视频列表fragment－推荐视频播放fragment
    public static final int MINE_TO_PARENT = 502;//个人信息fragment－推荐视频播放fragment
    public static final int MAIN_TO_RECOMMEND = 503;//推荐视频列表-推荐视频播放-个人信息fragment－底部的tab－主页tab-主页－底部的tab－热门tab
    public static final int MAIN_SHOW_TO_MAIN_MINE = 504;//推荐视频列表-个人信息fragment－推荐视频列表－底部的tab－主页tab-主页－底部的tab－我的tab
    public static final int RECOMMEND_TO_MINE = 505;//热门－推荐-我的
    public static final int MINE_TO_RECOMMEND = 506;//我的－热门－推荐－fragment
    public static final int RECOMMEND_TO_FOLLOW = 507;//推荐－我关注
    public static final int FOLLOW_TO_RECOMMEND = 508;//我关注－推荐
    public static final int MAIN_ONPAUSE = 509;//播放－暂停
    public static final int MAIN_ONRESUME = 510;//播放－播放
    public static final int MAIN_SHOW_PLAY_TO_MINE = 511;//主页播放－我的
    public static final int MAIN_SHOW_MINE_TO_PLAY = 512;//主页我的－播放
    public static final int MAIN_SHOW_ONPAUSE = 513;//个人信息－暂停
    public static final int MAIN_SHOW_ONRESUME = 514;//个人信息－播放
    public static final int MAIN_MINE_TO_RECOMMEND = 515;//我的－推荐
    public static final int TAB_CHANGE_NEED = 516;//tab切换需要停止我关注里面的数据的预览
    public static final int ATTENTION_BEAUTY = 517;//关注了美女免责声明了
    public static final int VIDEO_PLAY_BACK = 518;//推荐视频播放页点击返回要做的操作
    public static final int DOWN_GUANGGAO_APK = 519;//下载广告的apk
    public static final int DOWN_VIDEO_PLAY = 520;//下载了或播放了会向服务器掉接口统计
    public static final int IS_SHOW_INSTALL_APK = 521;//判断是否要显示安装广告apk的进程
    public static final int INSTALL_APK = 522;//执行安装apk的任务
    public static final int NOT_INSTALL_APK = 523;//当点击取消安装时的逻辑
    public static final int SHOW_SOUND_DIALOG = 524;//弹出声音设置窗口
}
