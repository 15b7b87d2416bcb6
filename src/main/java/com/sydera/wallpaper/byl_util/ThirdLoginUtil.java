/*
 * Starts QQ or WeChat OAuth authorization through UMShareAPI for the given activity. The outcome
 * arrives in the caller's UMAuthListener, not as a return value.
 */
package com.sydera.wallpaper.byl_util;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QQ and WeChat sign-in through the Umeng social SDK.
 */
public class ThirdLoginUtil {

    public static void qqLogin(Activity activity, UMAuthListener listener) {
        UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.QQ, listener);
    }

    /**
     * Identical to qqLogin except for the platform.
     */
    public static void wxLogin(Activity activity, UMAuthListener listener) {
        UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.WEIXIN, listener);
    }
}
