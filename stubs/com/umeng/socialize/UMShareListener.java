/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): it shares nothing and signs nobody in
 * anywhere. No network, no other app; listeners get the answers the SDK gives on success.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Result of a ShareAction.share(). */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
