// Stand-in for WeChat wechat-sdk-android (com.tencent.mm.opensdk) openapi.IWXAPI.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /**
     * This stub's sendReq takes only PayReq, while the SDK's takes any BaseReq.
     */
    boolean sendReq(PayReq req);
}
