/*
 * Pays for one taxi order in three steps. pay asks the server, through payContract, for a signed
 * order of the method chosen with setPayMethod. startPayment turns the reply into an Alipay
 * SignOrder or a WeChat PayOrder and hands it to that payment SDK. When the SDK reports success,
 * finishPayment confirms with the server through alipayFinish or wxpayFinish, and on its reply
 * opens the rating screen and closes this one. A failed or cancelled payment only shows a message,
 * and server errors go to handleNetworkThrowable.
 */
package cn.com.calvelor.www.presenters.taxi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.http.response.PayResponse;
import cn.com.calvelor.www.ui.taxi.activity.OrderFinishedActivity;
import cn.com.calvelor.www.util.DeviceUtils;

import javax.inject.Inject;

import normenex.payment.result.PayOrder;
import normenex.payment.result.PayResultListener;
import normenex.payment.result.WxPayManager;
import normenex.payment.sign.AlipayManager;
import normenex.payment.sign.SignOrder;
import normenex.payment.sign.SignResultListener;

import rx.Observable;
import rx.functions.Action1;

/**
 * Pays a taxi order: asks the server for the Alipay or WeChat Pay order, hands it to the payment
 * app, reports a finished payment back to the server and then opens the rating.
 */
public class OrderPayPresenter extends RxPresenter<OrderPayContract.View> implements OrderPayContract.Presenter {

    private static final int PAY_ALIPAY = 0;
    private static final int PAY_WECHAT = 1;

    private TaxiDataManager dataManager;
    private OrderInfoBean orderInfo;
    /**
     * Alipay unless the view picks otherwise. Any value other than the two constants makes
     * startPayment report that the method is unavailable.
     */
    private int payMethod = PAY_ALIPAY;

    @Inject
    public OrderPayPresenter(TaxiDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void setOrderInfo(OrderInfoBean orderInfoBean) {
        this.orderInfo = orderInfoBean;
        if (mView != null && orderInfoBean != null) {
            mView.showOrderInfo(orderInfoBean);
            // The current method is sent along with the order so that the view's selection matches
            // what pay will use.
            mView.updatePayMethod(payMethod);
        }
    }

    @Override
    public void setPayMethod(int payMethod) {
        // Not checked against the constants here; startPayment deals with unknown values.
        this.payMethod = payMethod;
    }

    @Override
    public void callDriver() {
        if (orderInfo == null || orderInfo.getDriver() == null || TextUtils.isEmpty(orderInfo.getDriver().getMobile())) {
            if (mView != null) {
                mView.showError("电话，目前不可用！");
            }
            return;
        }
        DeviceUtils.dialPhoneNumber(mContext, orderInfo.getDriver().getMobile());
    }

    @Override
    public void pay() {
        if (orderInfo == null) {
            return;
        }
        // Both callbacks dismiss the dialog, so it stays up only while the server prepares the
        // signed order.
        dataManager.showProcessDialog(mContext);
        addSubscribe(dataManager.payContract(orderInfo.getId(), payMethod).subscribe(new Action1<PayResponse>() {
            @Override
            public void call(PayResponse response) {
                dataManager.dismissProcessDialog();
                startPayment(response);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dataManager.dismissProcessDialog();
                handleNetworkThrowable(throwable);
            }
        }));
    }

    private void startPayment(PayResponse response) {
        // Both payment SDKs are started with the context, so without one the signed order is
        // dropped.
        if (mContext == null) {
            return;
        }
        // The reply must carry the part for the chosen method; otherwise control falls to the last
        // branch. Example: payMethod 1 with a null wechat part shows the unavailable message.
        if (payMethod == PAY_ALIPAY && response.getAlipay() != null) {
            SignOrder signOrder = new SignOrder();
            signOrder.setOutTradeNo(response.getAlipay().getOuttradeno());
            signOrder.setSign(response.getAlipay().getSign());
            // mContext is cast to Activity here, so this branch depends on the presenter being
            // attached with an Activity context.
            AlipayManager.getInstance().pay((Activity) mContext, signOrder, new SignResultListener() {
                @Override
                public void onSignResult(boolean result, String tradeResult, SignOrder order) {
                    if (result) {
                        // Success reported by Alipay is still confirmed with the server before
                        // moving on to the rating.
                        finishPayment(dataManager.alipayFinish(orderInfo.getId()));
                    } else if (mView != null) {
                        mView.showError("支付未完成");
                    }
                }
            });
        } else if (payMethod == PAY_WECHAT && response.getWechat() != null && response.getWechat().getSign() != null) {
            PayResponse.Sign sign = response.getWechat().getSign();
            PayOrder payOrder = new PayOrder();
            payOrder.setAppId(sign.getAppId());
            payOrder.setPartnerId(sign.getPartnerId());
            payOrder.setPrepayId(sign.getPrepayId());
            payOrder.setPackageValue(sign.getPkg());
            payOrder.setNonceStr(sign.getNonceStr());
            payOrder.setTimeStamp(sign.getTimeStamp());
            payOrder.setSign(sign.getSign());
            // The trade number travels in the order's extra data field.
            payOrder.setExtData(sign.getOuttradeno());
            WxPayManager.getInstance(mContext).pay(payOrder, new PayResultListener() {
                @Override
                public void onPayResult(int payCode, PayOrder order, String msg) {
                    // Code 0 means paid; any other code shows the SDK's message and keeps the user
                    // on this screen.
                    if (payCode == 0) {
                        finishPayment(dataManager.wxpayFinish(orderInfo.getId()));
                    } else if (mView != null) {
                        mView.showError(msg);
                    }
                }
            });
        } else if (mView != null) {
            mView.showError("支付方式暂不可用");
        }
    }

    private void finishPayment(Observable<DataResponse> finish) {
        addSubscribe(finish.subscribe(new Action1<DataResponse>() {
            @Override
            public void call(DataResponse response) {
                // Copied to a local so the null check and the calls below use the same value.
                Context context = mContext;
                if (context != null) {
                    OrderFinishedActivity.startEvaluate(context, orderInfo);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleNetworkThrowable(throwable);
            }
        }));
    }
}
