// Stand-in for Umeng social 6.x PlatformConfig: the app keys per platform, kept in memory.
package com.umeng.socialize;

import com.umeng.socialize.b.c_2;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<c_2, String[]> CONFIGS = new EnumMap<>(c_2.class);

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put(c_2.WEIXIN, new String[]{appId, appSecret});
        CONFIGS.put(c_2.WEIXIN_CIRCLE, new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put(c_2.QQ, new String[]{appId, appKey});
        CONFIGS.put(c_2.QZONE, new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        CONFIGS.put(c_2.SINA, new String[]{appKey, appSecret, redirectUrl});
    }
}
