/*
 * Receives payment outcomes from PayManager: contract success, direct success with extra data,
 * Alipay and WeChat results, and errors. Every method has an empty body, so subclasses override
 * only the events they handle.
 */
package cn.com.calvelor.www.ui.common;

import cn.com.calvelor.www.http.response.PayContractResponse;

import normenex.payment.result.PayOrder;

public abstract class PayCallback {
    /**
     * 签约成功回调
     */
    public void onContractSuccess(PayContractResponse response) {
    }

    /**
     * 总共的支付结果
     */
    public void onPaySuccess(boolean result, Object callbackData, String contractId) {

    }

    /**
     * 支付宝支付结果
     */
    public void onPayResult(boolean result, String tradeResult, String contractId) {

    }

    /**
     * 微信支付结果
     */
    public void onWechatPayResult(int result, PayOrder wechatPayBean, String msg) {

    }

    /**
     * 支付过程出错
     */
    public void onPayError(String msg) {

    }
}
