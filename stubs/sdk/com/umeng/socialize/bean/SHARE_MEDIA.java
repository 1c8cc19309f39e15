// Stand-in for Umeng Share 6.x (com.umeng.socialize): the platforms the app shares to and signs in with.
package com.umeng.socialize.bean;

/**
 * Only the three platforms the app uses; the Umeng enum lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA
}
