/*
 * Presenter that owns one PayCallback and turns its results into either a stored result string or
 * a failure message. Binding registers it on the event bus and then attaches the view; detaching
 * unregisters first and then detaches. Callers fetch the callback through getPaymentCallback and
 * hand it to payment code, whose outcomes arrive in the callback's three methods.
 */
package cn.com.calvelor.www.payment.contract;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.ui.common.PayCallback;
import cn.com.calvelor.www.ui.stencil.StencilEvent;
import cn.com.calvelor.www.ui.stencil.StencilEventSubscriber;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.ToastUtil;

import normenex.payment.result.PayOrder;

import javax.inject.Inject;

/**
 * MVP 中的Presenter
 * 大多数情况一个Contract（View+Presenter）对应一个Presenter实现类
 * 处理界面逻辑，通过View展示
 */
public class PaymentCallbackPresenter extends RxPresenter implements PaymentCallbackContract.Presenter, StencilEventSubscriber {
    /**
     * Holds the message or order number from the most recent successful callback; each success
     * overwrites it, and a failure leaves it as it was.
     */
    private String paymentResult;

    @Override
    public void attachView(BaseContractView view, Context context) {
        // Casts to View2, so a view of any other type throws ClassCastException here.
        bindView((PaymentCallbackContract.View2) view, context);
    }

    @Inject
    PaymentCallbackPresenter() {
    }

    public void bindView(PaymentCallbackContract.View2 view, Context context) {
        EventBusUtil.register(this);
        super.attachView(view, context);
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        super.detachView();
    }

    @Override
    public void onStencilEvent(StencilEvent event) {
    }

    /**
     * Failures are reported in two ways: onPaySuccess shows a toast, while the other two methods
     * call showError on the attached view.
     */
    private PayCallback callback = new PayCallback() {
        @Override
        public void onPaySuccess(boolean isSucceed, Object data, String message) {
            if (isSucceed) {
                paymentResult = message;
            } else {
                ToastUtil.shortShow("购票失败！");
            }
        }

        @Override
        public void onPayResult(boolean result, String message, String orderNo) {
            if (result) {
                paymentResult = orderNo;
            } else {
                ((PaymentCallbackContract.View2) mView).showError("支付失败！");
            }
        }

        @Override
        public void onWechatPayResult(int result, PayOrder order, String message) {
            // Result code 0 counts as success; any other value is handled as a failure.
            if (result == 0) {
                paymentResult = message;
            } else {
                ((PaymentCallbackContract.View2) mView).showError("支付失败！");
            }
        }
    };


    @Override
    public PayCallback getPaymentCallback() {
        return callback;
    }
}
