// Stand-in for Umeng social 4.x and 6.x bean.SHARE_MEDIA: the share/sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, TENCENT, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, SMS
}
