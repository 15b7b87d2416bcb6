/*
 * Sets up process-wide services when the application starts: preferences storage first, then the
 * ad SDK through AdManager, then analytics with automatic page collection.
 */
package com.sydera.livewallpaper.app;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.sydera.livewallpaper.utils.SpUtils;

import d.b.i;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        i.a_2.b(this);

        SpUtils.init(this);// sp
        AdManager.init(this);// 穿山甲
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");// 友盟
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);// 设置Fragment或activity页面数据采集页面统计的模式
    }
}
