/*
 * Loads a rewarded video ad as soon as the activity sets up its data, plays it the moment it
 * arrives, and returns a result to the caller once the ad SDK confirms the reward. initData
 * creates the ad client through AdManager and then requests the ad. The load callback stores the
 * ad and calls showRewardAd, which attaches the interaction and download listeners before starting
 * playback. A verified reward sets RESULT_OK with the "isWatchAd" extra and finishes the activity;
 * load errors, skips and closes are only logged.
 */
package com.sydera.livewallpaper.activity;

import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.umeng.analytics.MobclickAgent;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.app.AdManager;
import com.sydera.livewallpaper.model_comment.utils_install.InstallApk;
import com.sydera.livewallpaper.utils.DeviceUtils;
import com.sydera.livewallpaper.utils.SpUtils;

/**
 * Description : 观看视频
 */

public class VideoAdActivity extends BaseActivity {

    public static final String TAG = VideoAdActivity.class.getSimpleName();

    private TTAdNative adNative;// 穿山甲激励视频
    private TTRewardVideoAd rewardVideoAd;// 穿山甲激励视频广告
    /**
     * Lets the "downloading" message be logged once per active stretch instead of on every
     * progress callback; onIdle clears it so the next active stretch logs again.
     */
    private boolean downloading = false;// 判断是否正在下载
    /**
     * Starts at 1, and its only assignment also writes 1, so the "isWatchAd" extra is 1 whenever
     * it is sent.
     */
    private int watchedAd = 1;// 是否观看广告的标识(默认为观看)

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_video_ad);
    }

    @Override
    public void initData() {
        // Must run before loadRewardAd, which uses adNative without a null check.
        initAdNative();
        // The 1 is passed unchanged to the slot's setOrientation.
        loadRewardAd(1);
    }

    @Override
    public void initListeners() {

    }

    /**
     * 初始化广告
     */
    private void initAdNative() {
        adNative = AdManager.getInstance().createAdNative(getApplicationContext());
    }

    /**
     * 加载视频广告
     */
    private void loadRewardAd(int orientation) {
        // The slot is rebuilt on every load; the device id from DeviceUtils goes in as the user id
        // alongside the reward name and amount.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")// 视频广告代码位ID
                .setSupportDeepLink(true)// 是否支持deep link
                .setImageAcceptedSize(1080, 1920)// 视频分辨率
                .setRewardName("个")// 针对服务端
                .setRewardAmount(5)// 针对服务端
                .setUserID(DeviceUtils.getDeviceId(this))// 针对服务端
                .setMediaExtra("media_extra")// 额外设置
                .setOrientation(orientation)// 必填参数 设置当前使用的是竖屏还是横屏的广告代码位
                .build();
        // Loading is asynchronous; the ad is shown straight from onRewardVideoAdLoad rather than
        // waiting for onRewardVideoCached.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only the message is logged: nothing here sets a result or finishes, so the
                // activity stays on its own layout.
                Log.i(TAG, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i(TAG, "rewardVideoAd loaded");
                rewardVideoAd = ad;
                // The analytics event fires when the ad loads, before playback starts.
                MobclickAgent.onEvent(VideoAdActivity.this, "click_watch_ad");// 观看视频
                showRewardAd();// 显示激励广告
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "rewardVideoAd video cached");
            }
        });
    }

    /**
     * 显示激励广告
     */
    private void showRewardAd() {
        // Skips everything if no ad has loaded yet or the loaded ad was already shown, since the
        // field is cleared after showing.
        if (rewardVideoAd != null) {
            rewardVideoAd.setShowDownLoadBar(false);// 不显示下载条
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.i("TTRewardVideoAd", "rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.i("TTRewardVideoAd", "rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.i("TTRewardVideoAd", "rewardVideoAd close");
                }

                @Override
                public void onVideoComplete() {
                    Log.i("TTRewardVideoAd", "rewardVideoAd complete");
                }

                @Override
                public void onVideoError() {
                    Log.i("TTRewardVideoAd", "rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Log.i("TTRewardVideoAd", "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName);
                    // Only a verified reward produces a result; an unverified callback, a skip or
                    // a close leaves the activity open with no result set.
                    if (rewardVerify) { // 播放完成
                        watchedAd = 1;// 观看广告
                        // 结果返回
                        Intent intent = new Intent();
                        intent.putExtra("isWatchAd", watchedAd);
                        setResult(RESULT_OK, intent);
                        // Called after setResult so the caller receives RESULT_OK together with
                        // the extra.
                        finish();// 关闭此页面
                    }
                }

                @Override
                public void onSkippedVideo() {
                    Log.i("onSkippedVideo", "rewardVideoAd has onSkippedVideo");
                }
            });
            rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    downloading = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloading) {
                        downloading = true;
                        Log.i("TTRewardVideoAd", "下载中，点击下载区域暂停");
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.i("TTRewardVideoAd", "下载暂停，点击下载区域继续");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.i("TTRewardVideoAd", "下载失败，点击下载区域重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // 同一应用只自动安装一次
                    if (!SpUtils.getBoolean("rew_advert" + appName)) {
                        InstallApk.installApk(VideoAdActivity.this, fileName);
                    }
                    // The flag is keyed by app name and written after every finished download, so
                    // a later download of the same app skips the automatic install; two apps with
                    // the same name share one flag.
                    SpUtils.putBoolean("rew_advert" + appName, true);
                    Log.i("TTRewardVideoAd", "下载失败，点击下载区域重新下载");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.i("TTRewardVideoAd", "安装完成，点击下载区域打开");
                }
            });
            rewardVideoAd.showRewardVideoAd(this);
            // Cleared right after showing so each loaded ad plays at most once; another play needs
            // a new loadRewardAd call.
            rewardVideoAd = null;
        }
    }
}
