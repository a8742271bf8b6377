// Stand-in for Umeng social 4.x weixin.controller.UMWXHandler: adds WeChat (or Moments) to the share board.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private String title;
    private String targetUrl;
    private boolean toCircle;

    /**
     * The context, app id and secret are ignored in this stub, unlike Umeng's handler, which keeps
     * them to reach WeChat.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().addPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }

    @Override
    public int getRequestCode() {
        return toCircle ? 10087 : 10086;
    }
}
