// Stand-in for WeChat's API object on a device without WeChat, shared by the libammsdk (com.tencent.mm.sdk) and
// wechat-sdk-android (com.tencent.mm.opensdk) WXAPIFactory stand-ins: not installed, requests not sent, nothing paid.
package com.tencent.mm.sdk.openapi;

import android.util.Log;

public abstract class AbsentWXAPI {
    private String registeredAppId;

    protected AbsentWXAPI(String appId) {
        registeredAppId = appId;
    }

    public boolean registerApp(String id) {
        registeredAppId = id;
        return false;
    }

    public boolean isWXAppInstalled() {
        return false;
    }

    public boolean isWXAppSupportAPI() {
        return false;
    }

    /** What sendReq answers: nothing is sent. */
    protected boolean notSent() {
        Log.i("WXAPI", "sendReq not sent (WeChat not installed), app " + registeredAppId);
        return false;
    }
}
