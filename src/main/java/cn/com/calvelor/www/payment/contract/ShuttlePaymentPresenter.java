/*
 * Presenter for the ticket payment screen, holding one payment contract that its methods share.
 * The contract arrives through setContract or from a successful createContract response, and both
 * checkMaxBuy and onStencilEvent read it. Binding attaches the view and then registers on the
 * event bus; detaching unregisters first. A stencil event posts the contract id on the bus and
 * closes the host activity.
 */
package cn.com.calvelor.www.payment.contract;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ShuttleDataManager;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.ui.common.PayCallback;
import cn.com.calvelor.www.ui.event.StringEvent;
import cn.com.calvelor.www.ui.stencil.StencilEvent;
import cn.com.calvelor.www.ui.stencil.StencilEventSubscriber;
import cn.com.calvelor.www.util.EventBusUtil;

import normenex.payment.result.PayOrder;

import javax.inject.Inject;

/**
 * MVP 中的Presenter
 * 大多数情况一个Contract（View+Presenter）对应一个Presenter实现类
 * 处理界面逻辑，通过View展示
 */
public class ShuttlePaymentPresenter extends RxPresenter implements ShuttlePaymentContract.Presenter, StencilEventSubscriber {
    private ShuttleDataManager dataManager;
    /**
     * Null until setContract or a successful createContract; checkMaxBuy treats null as "cannot
     * buy", while onStencilEvent reads it without a check.
     */
    private ShuttlePaymentContractBean contract;

    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((ShuttlePaymentContract.View2) view, context);
    }

    @Inject
    ShuttlePaymentPresenter(ShuttleDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void bindView(ShuttlePaymentContract.View2 view, Context context) {
        super.attachView(view, context);
        EventBusUtil.register(this);
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        super.detachView();
    }

    @Override
    public boolean checkMaxBuy(int amount) {
        // Example: with a limit of 3, an amount of 3 returns true and shows 3 on the view; 4
        // returns false and leaves the view unchanged.
        boolean canBuy = false;
        if (contract != null) {
            canBuy = contract.getMaxCanBuy() >= amount;
            if (canBuy) {
                ((ShuttlePaymentContract.View2) mView).showAmount(amount);
            }
        }
        return canBuy;
    }

    @Override
    public void setContract(ShuttlePaymentContractBean contract) {
        this.contract = contract;
    }

    /**
     * All three methods are empty, so payment outcomes delivered to this callback have no effect
     * in this presenter.
     */
    private PayCallback paymentCallback = new PayCallback() {
        @Override
        public void onPaySuccess(boolean success, Object data, String message) {
        }

        @Override
        public void onPayResult(boolean success, String message, String result) {
        }

        @Override
        public void onWechatPayResult(int status, PayOrder order, String result) {
        }
    };

    @Override
    public PayCallback getPaymentCallback() {
        return paymentCallback;
    }

    /**
     * Presenter逻辑
     *
     * @param lineId
     */
    @Override
    public void createContract(String lineId) {
        // The dialog is dismissed in both the success and the error handler.
        dataManager.showProcessDialog(mContext);
        dataManager.createContractShuttle(lineId).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object object) {
                handleContract((ShuttlePaymentContractBean) object);
            }

            private void handleContract(ShuttlePaymentContractBean bean) {
                dataManager.dismissProcessDialog();
                if (!TextUtils.isEmpty(bean.getContractId())) {
                    // A response with an empty contract id leaves the previous contract and the
                    // view untouched.
                    contract = bean;
                    if (mView != null) {
                        ((ShuttlePaymentContract.View2) mView).showContract(contract);
                    }
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object object) {
                handleError((Throwable) object);
            }

            private void handleError(Throwable throwable) {
                ShuttlePaymentPresenter.this.handleNetworkThrowable(throwable);
                dataManager.dismissProcessDialog();
            }
        });
    }

    @Override
    public void onStencilEvent(StencilEvent event) {
        // Requires contract to be set and mContext to be an Activity; the contract id is posted
        // before the activity is finished.
        EventBusUtil.post(new StringEvent(contract.getContractId()));
        ((Activity) mContext).finish();
    }
}
