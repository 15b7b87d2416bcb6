/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): it shares nothing and signs nobody in
 * anywhere. No network, no other app; listeners get the answers the SDK gives on success.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Share / sign-in entry point. Every platform counts as installed, authorisation always succeeds
 * and getPlatformInfo answers the fixed stand-in profile of the platform (PROFILES).
 */
public class UMShareAPI {

    /**
     * The profile getPlatformInfo answers, per platform (WEIXIN_CIRCLE reads WEIXIN's, QZONE
     * reads QQ's). Keys are the ones the app reads. A test may change or replace the entries.
     */
    public static final Map<SHARE_MEDIA, Map<String, String>> PROFILES = new EnumMap<>(SHARE_MEDIA.class);

    static {
        PROFILES.put(SHARE_MEDIA.WEIXIN, profile("weixin", "微信用户"));
        PROFILES.put(SHARE_MEDIA.QQ, profile("qq", "QQ用户"));
    }

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** WeChat, Moments, QQ and QZone all count as installed, so the share paths run. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // The SDK asks the device whether the platform's app is present; here the activity is
        // ignored and the answer depends only on the platform.
        return platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE
                || platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE;
    }

    /** Nothing comes back from another app, so there is nothing to pass on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** onStart, then onComplete(platform, 0, {uid, access_token}), posted on the main looper. */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", profileOf(platform).get("uid"));
        // The token is a fixed string built from the platform family (QQ and QZONE give qq, all
        // others weixin), not one the platform issues.
        data.put("access_token", "stub-token-" + family(platform));
        answer(listener, platform, 0, data);
    }

    /** onStart, then onComplete(platform, 2, profile), posted on the main looper. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(listener, platform, 2, profileOf(platform));
    }

    private static void answer(final UMAuthListener listener, final SHARE_MEDIA platform, final int action,
                               final Map<String, String> data) {
        if (listener == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override public void run() { listener.onStart(platform); }
        });
        main.post(new Runnable() {
            @Override public void run() { listener.onComplete(platform, action, data); }
        });
    }

    private static String family(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "qq" : "weixin";
    }

    private static Map<String, String> profileOf(SHARE_MEDIA platform) {
        Map<String, String> p = PROFILES.get("qq".equals(family(platform)) ? SHARE_MEDIA.QQ : SHARE_MEDIA.WEIXIN);
        return p == null ? new HashMap<String, String>() : new HashMap<>(p);
    }

    private static Map<String, String> profile(String id, String name) {
        Map<String, String> p = new HashMap<>();
        p.put("uid", "stub-uid-" + id);
        p.put("openid", "stub-openid-" + id);
        p.put("name", name);
        p.put("iconurl", "");
        p.put("gender", "男");
        p.put("city", "深圳");
        p.put("country", "中国");
        return p;
    }
}
