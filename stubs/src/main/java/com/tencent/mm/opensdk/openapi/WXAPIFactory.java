// Stand-in for WeChat wechat-sdk-android (com.tencent.mm.opensdk) openapi.WXAPIFactory: the API of a device without WeChat (not installed, requests not sent, nothing paid).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.AbsentWXAPI;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        class Absent extends AbsentWXAPI implements IWXAPI {
            Absent() {
                super(appId);
            }

            @Override
            public boolean sendReq(PayReq req) {
                return notSent();
            }
        }
        return new Absent();
    }
}
