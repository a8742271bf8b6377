/*
 * Tracks the outcome of a payment for one contract and closes the screen when a stencil event
 * arrives. The PayCallback returned by callback() records the message of a successful payment in
 * paymentResult. onStencilEvent then broadcasts that message as a TextEvent and finishes the
 * hosting activity. The presenter is registered on the event bus only between bindView and
 * detachView. cancelContract asks the server to cancel the contract given to setContract and posts
 * a StopEvent when that succeeds.
 */
package cn.com.calvelor.www.booking.seat;

import android.app.Activity;
import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.http.response.ContractResponse;
import cn.com.calvelor.www.ui.common.PayCallback;
import cn.com.calvelor.www.ui.event.StopEvent;
import cn.com.calvelor.www.ui.event.TextEvent;
import cn.com.calvelor.www.ui.stencil.StencilEvent;
import cn.com.calvelor.www.ui.stencil.StencilEventSubscriber;
import cn.com.calvelor.www.util.EventBusUtil;

import normenex.payment.result.PayOrder;

import javax.inject.Inject;

import rx.functions.Action1;

public class PaymentPresenter extends RxPresenter implements PaymentContract.Presenter, StencilEventSubscriber {

    private BusDataManager dataManager;
    private ContractResponse contract;
    /**
     * Message from the last successful payment callback. It stays null when no success was
     * reported, and onStencilEvent would then post that null.
     */
    private String paymentResult;

    @Override
    public void attachView(BaseContractView contractview, Context context) {
        bindView((PaymentContract.View2) contractview, context);
    }

    @Inject
    public PaymentPresenter(BusDataManager dataManager)
    {
        this.dataManager = dataManager;
    }

    public void bindView(PaymentContract.View2 view, Context context) {

        // Registered before the base attach and unregistered in detachView, so stencil events are
        // only delivered while a view is bound.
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
        // mContext must be an Activity, since it is cast and finished right after the result is
        // posted.
        EventBusUtil.post(new TextEvent(paymentResult));
        ((Activity)mContext).finish();
    }

    /**
     * The three outcomes signal success differently: true for the two boolean callbacks and 0 for
     * the WeChat one. Any failure leaves paymentResult as it was.
     */
    private PayCallback paymentCallback = new PayCallback() {
        @Override
        public void onPaySuccess(boolean result, Object callback, String msg) {
            if (result)
                paymentResult = msg;
        }

        @Override
        public void onPayResult(boolean result, String type, String msg) {
            if (result)
                paymentResult = msg;
        }

        @Override
        public void onWechatPayResult(int result, PayOrder callback, String msg) {
            if (result == 0)
                paymentResult = msg;
        }
    };


    @Override
    public PayCallback callback() {
        return paymentCallback;
    }

    @Override
    public void cancelContract() {
        // Does nothing until setContract has supplied a contract. Errors from the cancel request
        // are only logged.
        if (contract != null)
        {
            dataManager.cancelContract(contract.getContract().getContractId()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    onCancelled(s);
                }

                public void onCancelled(String content) {
                    EventBusUtil.post(new StopEvent());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onCancelError(throwable);
                }

                public void onCancelError(Throwable throwable) {

                    if (throwable != null)
                        throwable.printStackTrace();
                }
            });
        }
    }

    @Override
    public void setContract(ContractResponse data) {
        this.contract = data;
    }
}
