// Stand-in for Umeng social 6.x bean.SHARE_MEDIA under its shrunk name b.c_2: the share platforms.
package com.umeng.socialize.b;

public enum c_2 {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, SMS
}
