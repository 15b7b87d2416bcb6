/*
 * Runs the launch screen. It asks for storage, phone-state and fine-location permissions, and once
 * PermissionsUtils reports them granted it creates the SD directory and requests a full-screen
 * splash ad through TTAdNative. The ad view goes into the bg_gdt container. Errors, timeouts,
 * skips, time-over and unshowable views all call nextToMainAct. That method and the lifecycle
 * callbacks share the canJump flag, so a result that arrives while the activity is paused is held
 * until onResume instead of starting MainActivity in the background.
 */
package com.sydera.livewallpaper;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sydera.livewallpaper.byl_base.BaseFullActivity;
import com.sydera.livewallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.livewallpaper.byl_util.PermissionsUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.livewallpaper.byl_util.TTAdManagerHolder;

public class WelcomeActivity extends BaseFullActivity {

    private ViewGroup viewGroup;
    /**
     * Passed to loadSplashAd as the load time limit in milliseconds.
     */
    private static final int AD_TIME_OUT = 3000;
    private TTAdNative mTTAdNative;
    private PermissionsUtils permissionsUtils;
    private String TAG = "WelcomeActivity";


    private final int SETTING_ENTER = 1022;
    private final int SETTING_PERMISSION_CODE = 1023;
    private boolean isFirst = true;


    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Handshake flag between the lifecycle and ad callbacks: set by onResume, cleared by onPause,
     * and set by nextToMainAct when a result arrives too early to navigate.
     */
    private boolean canJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        viewGroup = (ViewGroup) findViewById(R.id.bg_gdt);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        permissionsUtils = PermissionsUtils.getInstance();

        // The ad is requested only from passPermissons, so nothing moves on until this check
        // reports success.
        permissionsUtils.chekPermissions(this, permissions, new PermissListener());
    }

    class PermissListener implements PermissionsUtils.IPermissionsResult {

        @Override
        public void passPermissons() {
            FileUtils.createSDDir();
            loadSplashAd();
            Log.i("byl", "------->>>>>>"+ FileUtils.SDPATH+"==========" + FileUtils.fileIsExists(FileUtils.SDPATH));
        }

        @Override
        public void forbitPermissons() {
            // Only shows a toast: no ad is loaded and nextToMainAct is not called, so the screen
            // stays until onActivityResult runs the check again.
            ShowToastUtils.show(WelcomeActivity.this,"请授权相关权限!",0);
        }
    }

    private void loadSplashAd() {
        int width = AndroidUtil.getWindowWidth(this);
        int height = AndroidUtil.getScreenHeight(this);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.SPLASH_AD_ID) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String message) {
                Log.i(TAG, message);
                nextToMainAct();

            }

            @Override
            public void onTimeout() {
                Log.i(TAG, "加载广告超时");
                nextToMainAct();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.i(TAG, "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // A null view or a finishing activity means nothing can be shown, so the flow
                // moves on instead of waiting for ad callbacks.
                if (view != null && !isFinishing()) {
                    viewGroup.removeAllViews();
                    viewGroup.addView(view);

                } else {
                    nextToMainAct();
                }

                // Only skip and time-over end the screen; clicks and impressions are just logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Log.i(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        Log.i(TAG, "onAdShow");

                    }

                    @Override
                    public void onAdSkip() {
                        Log.i(TAG, "onAdSkip");
                        nextToMainAct();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.i(TAG, "onAdTimeOver");
                        nextToMainAct();
                    }
                });


            }
        }, AD_TIME_OUT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the screen opened with SETTING_ENTER, the check runs again, so a
        // permission granted there continues into the ad load.
        if (requestCode == SETTING_ENTER) {
            isFirst = false;
            permissionsUtils.chekPermissions(this, permissions, new PermissListener());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back cannot close the splash before it decides where
        // to go.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Only jumps on the second call, so the ad result and onResume both have to arrive
    private void nextToMainAct() {
        // While the activity is resumed canJump is true, so a result navigates at once. Otherwise
        // the call only sets the flag and the next onResume performs the jump. For example,
        // onPause sets false, onTimeout then sets true, and on return onResume calls back here and
        // starts MainActivity.
        if (canJump) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            // Finishing drops the splash from the back stack, so back from MainActivity does not
            // return here.
            WelcomeActivity.this.finish();
        } else {
            canJump = true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        isFirst = true;

        // Checked before canJump is forced true below, so only a result recorded while paused, or
        // before the first resume, triggers the jump here.
        if (canJump) {
            nextToMainAct();
        }

        canJump = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }
}
