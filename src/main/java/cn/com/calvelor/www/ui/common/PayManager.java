/*
 * Runs a payment: it posts the contract parameters to the server, shows a progress dialog, and
 * branches on the response. A response with extra reports success at once; otherwise an Alipay or
 * WeChat order is built from the returned signature data and handed to that SDK, and
 * onContractSuccess follows. The SDK result arrives in alipayListener or wechatPayListener, which
 * report completion to the server and then call the PayCallback. The callback, context and
 * parameters are instance state set by requestContract, so a request must come before any SDK
 * result, while isDialogShowing is shared by all instances.
 */
package cn.com.calvelor.www.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.model.AlipayBean;
import cn.com.calvelor.www.data.model.WechatPayBean;
import cn.com.calvelor.www.data.remote.ApiException;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.response.PayContractResponse;
import cn.com.calvelor.www.ui.common.dialogs.NormalDialog;
import cn.com.calvelor.www.util.RxTimer;
import cn.com.calvelor.www.util.RxUtil;

import normenex.payment.result.PayOrder;
import normenex.payment.result.PayResultListener;
import normenex.payment.result.WxPayManager;
import normenex.payment.sign.AlipayManager;
import normenex.payment.sign.SignOrder;
import normenex.payment.sign.SignResultListener;

import rx.Subscription;
import rx.functions.Action1;

import java.util.Map;

/**
 * 支付管理者
 */
public class PayManager {

    /**
     * Read for the contract id in every success callback. The no-arg constructor leaves it null,
     * and the Map overload of requestContract fills it.
     */
    private PayContractParams contractParams;

    private PayCallback payCallback;

    /**
     * contractSubscription is the contract request and finishSubscription is the completion
     * report; while finishSubscription is active, both listeners ignore further SDK results.
     */
    private Subscription contractSubscription, finishSubscription;

    private RetrofitHelper retrofitHelper;

    /**
     * Used by showErrorDialog, where the confirm action casts it to Activity to close the page, so
     * it must be an Activity.
     */
    private Context context;

    /**
     * Static, so one flag covers every PayManager: at most one error dialog shows at a time, and
     * the flag clears only when a dialog button is pressed.
     */
    public static boolean isDialogShowing = false;

    public PayManager(PayContractParams params) {
        contractParams = params;
        retrofitHelper = BaseApplication.getAppComponent().retrofitHelper();
    }

    public PayManager() {
        retrofitHelper = BaseApplication.getAppComponent().retrofitHelper();
    }

    /**
     * Sends the parameters given to the constructor. The Alipay branch casts context to Activity,
     * and the progress dialog shown next is dismissed in this method only on the error path.
     */
    public void requestContract(final Context context, PayCallback payCallback) {
        this.payCallback = payCallback;
        this.context = context;
        retrofitHelper.showProcessDialog(context);
        //调用签约接口，请求签约配置
        contractSubscription = retrofitHelper.payContract(contractParams).compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult()).subscribe(new Action1<PayContractResponse>() {
                    @Override
                    public void call(PayContractResponse response) {
                        onContractResponse(response);
                    }

                    private void onContractResponse(PayContractResponse response) {
                        // The subscription field is assigned only after subscribe returns, so if a
                        // result arrives during that call the field is still null and the check
                        // skips the unsubscribe.
                        if (contractSubscription != null && !contractSubscription.isUnsubscribed()) {
                            contractSubscription.unsubscribe();
                        }

                        // This branch starts neither SDK and does not call onContractSuccess;
                        // callbackData receives the extra object.
                        if (response.getExtra() != null) { //返回 extra 时直接回调支付成功
                            if (PayManager.this.payCallback != null)
                                PayManager.this.payCallback.onPaySuccess(true, response.getExtra(), contractParams.getContractId());
                        } else {
                            // Alipay wins when both beans are present, and only the out trade
                            // number and the signature go into the SignOrder.
                            if (response.getAlipayBean() != null) { //支付宝支付
                                AlipayManager manager = AlipayManager.getInstance();
                                AlipayBean bean = response.getAlipayBean();
                                SignOrder signOrder = new SignOrder();
                                signOrder.setOutTradeNo(bean.getOutTradeNo());
                                signOrder.setSign(bean.getSign());

                                manager.pay((Activity) context, signOrder, alipayListener);
                            } else if (response.getWechatPayBean() != null) { //微信支付
                                WechatPayBean wechatPayBean = response.getWechatPayBean();
                                PayOrder payOrder = new PayOrder();
                                payOrder.setAppId(wechatPayBean.getSign().getAppId());
                                payOrder.setNonceStr(wechatPayBean.getSign().getNonceStr());
                                payOrder.setPackageValue(wechatPayBean.getSign().getPackages());
                                payOrder.setPartnerId(wechatPayBean.getSign().getPartnerId());
                                payOrder.setPrepayId(wechatPayBean.getSign().getPrepayId());
                                payOrder.setSign(wechatPayBean.getSign().getSign());
                                // The timestamp becomes a string by concatenation. ExtData carries
                                // the out trade number, which wechatPayListener later sends back
                                // through wxpayFinish.
                                payOrder.setTimeStamp(wechatPayBean.getSign().getTimestamp() + "");
                                payOrder.setExtData(wechatPayBean.getSign().getOutTradeNo());

                                WxPayManager.getInstance(context).pay(payOrder, wechatPayListener);
                            }

                            // Runs after either SDK has been started, and also when the response
                            // holds neither bean.
                            if (PayManager.this.payCallback != null) {
                                PayManager.this.payCallback.onContractSuccess(response);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onContractError(error);
                    }

                    private void onContractError(Throwable error) {
                        if (contractSubscription != null && !contractSubscription.isUnsubscribed()) {
                            contractSubscription.unsubscribe();
                        }

                        // A null error skips the callback, but the dialog is dismissed either way.
                        if (error != null) {
                            error.printStackTrace();
                            if (PayManager.this.payCallback != null) {
                                PayManager.this.payCallback.onPayError(error.getMessage());
                            }
                        }

                        retrofitHelper.dismissProcessDialog();
                    }
                });
    }

    /**
     * Follows the same flow as the overload above, with one difference: the map is converted into
     * the contractParams field for later contract id lookups. The request itself is built by
     * passing the map argument, which shadows the field inside this method, to payContract.
     */
    public void requestContract(final Context context, PayCallback payCallback, Map<String, String> contractParams) {
        this.payCallback = payCallback;
        this.context = context;
        retrofitHelper.showProcessDialog(context);

        this.contractParams = new PayContractParams(contractParams);

        //调用签约接口，请求签约配置
        contractSubscription = retrofitHelper.payContract(contractParams).compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult()).subscribe(new Action1<PayContractResponse>() {
                    @Override
                    public void call(PayContractResponse response) {
                        onContractResponse(response);
                    }

                    private void onContractResponse(PayContractResponse response) {
                        if (contractSubscription != null && !contractSubscription.isUnsubscribed()) {
                            contractSubscription.unsubscribe();
                        }

                        if (response.getExtra() != null) { //返回 extra 时直接回调支付成功
                            // Qualified with PayManager.this because the bare name here refers to
                            // the map parameter.
                            if (PayManager.this.payCallback != null)
                                PayManager.this.payCallback.onPaySuccess(true, response.getExtra(), PayManager.this.contractParams.getContractId());
                        } else {
                            if (response.getAlipayBean() != null) { //支付宝支付
                                AlipayManager manager = AlipayManager.getInstance();
                                AlipayBean bean = response.getAlipayBean();

                                SignOrder signOrder = new SignOrder();
                                signOrder.setOutTradeNo(bean.getOutTradeNo());
                                signOrder.setSign(bean.getSign());

                                manager.pay((Activity) context, signOrder, alipayListener);
                            } else if (response.getWechatPayBean() != null) { //微信支付
                                WechatPayBean wechatPayBean = response.getWechatPayBean();
                                PayOrder payOrder = new PayOrder();
                                payOrder.setAppId(wechatPayBean.getSign().getAppId());
                                payOrder.setNonceStr(wechatPayBean.getSign().getNonceStr());
                                payOrder.setPackageValue(wechatPayBean.getSign().getPackages());
                                payOrder.setPartnerId(wechatPayBean.getSign().getPartnerId());
                                payOrder.setPrepayId(wechatPayBean.getSign().getPrepayId());
                                payOrder.setSign(wechatPayBean.getSign().getSign());
                                payOrder.setTimeStamp(wechatPayBean.getSign().getTimestamp() + "");
                                payOrder.setExtData(wechatPayBean.getSign().getOutTradeNo());

                                WxPayManager.getInstance(context).pay(payOrder, wechatPayListener);
                            }

                            if (PayManager.this.payCallback != null) {
                                PayManager.this.payCallback.onContractSuccess(response);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onContractError(error);
                    }

                    private void onContractError(Throwable error) {
                        if (contractSubscription != null && !contractSubscription.isUnsubscribed()) {
                            contractSubscription.unsubscribe();
                        }

                        if (error != null) {
                            error.printStackTrace();
                            if (PayManager.this.payCallback != null) {
                                PayManager.this.payCallback.onPayError(error.getMessage());
                            }
                        }

                        retrofitHelper.dismissProcessDialog();
                    }
                });
    }

    private SignResultListener alipayListener = new SignResultListener() {
        @Override
        public void onSignResult(boolean result, String tradeResult, SignOrder signOrder) {
            // An active finishSubscription means a completion report is still in flight, so this
            // result is dropped.
            if (finishSubscription == null || finishSubscription.isUnsubscribed()) {
                if (result) {
                    // Reports the payment to the server with a fixed status string, the SDK's
                    // tradeResult and the order number. The PayCallback hears of success only
                    // after the server accepts the report.
                    finishSubscription = retrofitHelper.alipayFinish("9000", tradeResult, signOrder
                            .getOutTradeNo()).compose(RxUtil.rxSchedulerHelper())
                            .compose(RxUtil.handleResult()).subscribe(new Action1<DataResponse>() {
                                @Override
                                public void call(DataResponse response) {
                                    onFinishSuccess(response);
                                }

                                private void onFinishSuccess(DataResponse response) {
                                    unsubscribeQuietly(finishSubscription); //移除订单完成请求
                                    if (payCallback != null)
                                        payCallback.onPayResult(result, tradeResult, contractParams
                                                .getContractId());
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable error) {
                                    onFinishError(error);
                                }

                                private void onFinishError(Throwable error) {
                                    unsubscribeQuietly(finishSubscription); //移除订单完成请求
                                    if (error != null) {
                                        error.printStackTrace();
                                    }
                                    // Errors other than an ApiException with code -51103 are only
                                    // printed, and the PayCallback is not told of them.
                                    if (error instanceof ApiException) {
                                        // api错误码为 -51103 时提示详细信息
                                        ApiException e = (ApiException) error;
                                        if (e.getErrCode() == -51103) {
                                            showErrorDialog(e.getMessage());
                                        }
                                    }
                                }
                            });
                } else {
                    // A failed SDK result goes straight to onPayError with a fixed message and
                    // makes no server call.
                    if (payCallback != null)
                        payCallback.onPayError("支付失败!");
                }
            }
        }
    };

    /**
     * Shows the dialog from an RxTimer tick rather than at once, and does nothing while any
     * PayManager's dialog is still open. It reads the context field, so requestContract or the
     * two-argument overload must have set it first.
     */
    public void showErrorDialog(final String msg) {
        new RxTimer(500).start(new RxTimer.OnRxTimerTickListener() {
            @Override
            public void onRxTimerTick() {
                if (!isDialogShowing) {
                    isDialogShowing = true;
                    NormalDialog dialog = new NormalDialog(context);
                    dialog.setTitleText("支付");
                    dialog.setMessageText(msg);
                    dialog.setMessageGravity(NormalDialog.TextGravity.GRAVITY_CENTER);
                    dialog.setConfirmRes(R.string.hollobus_reserve_ticket_text_17);
                    dialog.setOnActionListener(new NormalDialog.ActionListener() {
                        @Override
                        public void onAction(Dialog dialog, NormalDialog.ButtonType type) {
                            //如果点确定，关闭当前页面
                            if (type
                                    == NormalDialog.ButtonType.POSITIVE) {
                                ((Activity) context).finish();

                            }
                            // Any button dismisses the dialog and frees the shared flag, so a
                            // later error can open a new one.
                            dialog.dismiss();
                            isDialogShowing = false;
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Ignores a null context or an empty message. Otherwise the given context replaces the stored
     * one, and later dialogs from this manager use it as well.
     */
    public void showErrorDialog(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            this.context = context;
            showErrorDialog(msg);
        }
    }

    private PayResultListener wechatPayListener = new PayResultListener() {
        @Override
        public void onPayResult(int result, PayOrder wechatPayBean, String msg) {
            if (finishSubscription == null || finishSubscription.isUnsubscribed()) {
                // Only a result of 0 counts as success; any other code passes the SDK's message to
                // onPayError.
                if (result == 0) {
                    // The order number stored in ExtData identifies the order in the completion
                    // report.
                    finishSubscription = retrofitHelper.wxpayFinish(wechatPayBean.getExtData(), "success")
                            .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribe(new Action1<DataResponse>() {
                                @Override
                                public void call(DataResponse response) {
                                    onFinishSuccess(response);
                                }

                                private void onFinishSuccess(DataResponse response) {
                                    unsubscribeQuietly(finishSubscription);
                                    if (payCallback != null)
                                        payCallback.onWechatPayResult(0, wechatPayBean, contractParams.getContractId());
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable error) {
                                    onFinishError(error);
                                }

                                private void onFinishError(Throwable error) {
                                    unsubscribeQuietly(finishSubscription);
                                    if (error != null) {
                                        error.printStackTrace();
                                    }

                                    // As in the Alipay listener, only code -51103 reaches the
                                    // user, through the error dialog.
                                    if (error instanceof ApiException) {
                                        ApiException e = (ApiException) error;
                                        if (e.getErrCode() == -51103) {
                                            showErrorDialog(e.getMessage());
                                        }
                                    }
                                }
                            });
                } else {
                    if (payCallback != null)
                        payCallback.onPayError(msg);
                }
            }
        }
    };

    /**
     * Unsubscribes only an active subscription, so a null or already finished subscription has no
     * effect.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
