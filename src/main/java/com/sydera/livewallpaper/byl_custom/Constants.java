/*
 * Holds app-wide static values: key and secret strings named for QQ, WX, SINA, UM and Bugly,
 * string codes for misclick modes, ad result events and ad types, the ad slot IDs in the TOUTIAO
 * group, and a two-state SoundModel enum. Every field is a final string constant except isShow, a
 * mutable flag shared by whatever code reads or writes it.
 */
package com.sydera.livewallpaper.byl_custom;

public class Constants {

    /**
     * Public, static and not final, so it is process-wide state that any class can change at run
     * time.
     */
    public static boolean isShow = false;

    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
    public static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";

    public static final String WX_APPKEY = "YOUR_WX_APPKEY";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    public static final String SINA_APPKEY = "YOUR_SINA_APPKEY";
    public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";

    public static final String UM_KEY = "YOUR_UM_KEY";
    public static final String BUGGLY_APP_ID = "YOUR_BUGLY_APP_ID";


    /**
     * Misclick modes are strings, not ints, so they must be compared with equals; the hide mode is
     * "-1", not the next number in sequence.
     */
    public static final String MISCLICK_NO = "0";
    public static final String MISCLICK_YES = "1";
    public static final String MISCLICK_FAKE = "2";
    public static final String MISCLICK_HIDE_REAL = "-1";
    public static final String PLUS_PACKEGE = "com.dordario.plue";

    public static final String DOWN_LOAD_STATE = "RecommendPlayerListFragment";


    //====================安装抽成接口============================

    public static final String RET_SUCCEED = "0";       //成功
    public static final String RET_FAILED = "1";        //失败
    public static final String RET_CLOSE = "2";          //关闭
    public static final String RET_CLICK = "3";          //点击
    public static final String RET_MISCLICK = "4";        //误点
    public static final String RET_DWONLOAD = "5";        //下载
    public static final String RET_INSTALL = "6";        //安装
    public static final String RET_ACTIVATE = "7";        //激活
    public static final String RET_TICK = "8";        //心跳点

    /**
     * Ad type codes are the strings "1" to "5", one for each ad format.
     */
    public static final String GDT_TYPE_BANNER_UP = "1";      //外显广告(上)
    public static final String GDT_TYPE_INTER = "2";        //插屏广告
    public static final String GDT_TYPE_SPLASH = "3";       //开屏广告
    public static final String GDT_TYPE_BANNER_DOWN = "4";   //外显广告(下)
    public static final String GDT_TYPE_VIDEO = "5";       //激励视频




    //====================安装抽成接口============================

    //===================今日头条广告ID============================

    public static final String TOUTIAO_APP_ID = "YOUR_TOUTIAO_APP_ID";
    /**
     * WelcomeActivity uses this as the code ID of the AdSlot it builds for the splash request.
     */
    public static final String SPLASH_AD_ID = "YOUR_SPLASH_AD_ID";  //开屏广告ID
    public static final String VIDEO_AD_ID = "YOUR_VIDEO_AD_ID";   //激励视频ID
    public static final String BANNER_AD_ID = "YOUR_BANNER_AD_ID";  //广告条广告ID
    public static final String DRAW_AD_ID = "YOUR_DRAW_AD_ID";    //信息流广告ID
    public static final String INSERT_AD_ID = "YOUR_INSERT_AD_ID";    //插屏广告ID

    //====================今日头条广告ID============================


    public enum SoundModel {
        SOUND_SHOW, SOUND_CLOSE

    }
}
