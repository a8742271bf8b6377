/*
 * Declares the pair used for payment callbacks: a presenter that hands out a PayCallback, and a
 * view with no methods beyond BaseContractView.
 */
package cn.com.calvelor.www.payment.contract;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.ui.common.PayCallback;

/**
 * 支付回调的Contract（View+Presenter）
 */
public interface PaymentCallbackContract {

    /**
     * Presenter定义
     * 包含View定义，view定义对应展示的逻辑
     */
    interface Presenter extends BasePresenter<View2> {
        PayCallback getPaymentCallback();
    }

    /**
     * View定义，展示接口，表示View有哪些行为
     */
    interface View2 extends BaseContractView {
    }
}
