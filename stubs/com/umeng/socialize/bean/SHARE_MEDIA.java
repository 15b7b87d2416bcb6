/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): it shares nothing and signs nobody in
 * anywhere. No network, no other app; listeners get the answers the SDK gives on success.
 */
package com.umeng.socialize.bean;

/** The share / sign-in platforms the app names. */
public enum SHARE_MEDIA {
    /**
     * Only four platforms exist here, while the SDK's enum lists many more, SINA among them.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
