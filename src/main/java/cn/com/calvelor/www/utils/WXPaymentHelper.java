/*
 * Sends a payment request to the WeChat client for an order prepared elsewhere. The constructor
 * registers the app once. payment first checks that the client is installed and supports the API,
 * then copies the order's fields into a PayReq.
 */
package cn.com.calvelor.www.utils;

import android.content.Context;
import android.widget.Toast;

import normenex.payment.result.PayOrder;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPaymentHelper {
    private Context appContext;
    private IWXAPI wxApi;

    public WXPaymentHelper(Context context){
        appContext = context.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean payment(PayOrder wxPayinfo){
        boolean result;
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(appContext, "请先安装微信客户端!", Toast.LENGTH_LONG).show();
            result = false;
        } else if (!wxApi.isWXAppSupportAPI()) {
            Toast.makeText(appContext, "您的微信客户端不支持支付功能，请安装最新版客户端!", Toast.LENGTH_LONG)
                    .show();
            result = false;
        } else {
            PayReq payReq = new PayReq();
            payReq.appId = wxPayinfo.getAppId();
            payReq.partnerId = wxPayinfo.getPartnerId();
            payReq.prepayId = wxPayinfo.getPrepayId();
            payReq.packageValue = wxPayinfo.getPackageValue();
            payReq.nonceStr = wxPayinfo.getNonceStr();
            payReq.timeStamp = wxPayinfo.getTimeStamp();
            payReq.sign = wxPayinfo.getSign();
            // True means only that the request was handed to the client, not that payment
            // succeeded; each failed check shows a toast and returns false.
            result = wxApi.sendReq(payReq);
        }

        return result;
    }
}
