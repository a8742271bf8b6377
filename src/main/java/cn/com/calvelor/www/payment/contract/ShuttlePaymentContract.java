/*
 * Declares the ticket payment pair: the presenter checks the purchase limit, holds and creates a
 * payment contract and exposes a PayCallback, while the view shows an amount and a contract.
 */
package cn.com.calvelor.www.payment.contract;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.ui.common.PayCallback;

/**
 * 班车购票支付的Contract（View+Presenter）
 */
public interface ShuttlePaymentContract {

    /**
     * Presenter定义
     * 包含View定义，view定义对应展示的逻辑
     */
    interface Presenter extends BasePresenter<View2> {
        /**
         * Returns whether the given count is within the held contract's purchase limit.
         */
        boolean checkMaxBuy(int maxBuy);

        void setContract(ShuttlePaymentContractBean contract);

        PayCallback getPaymentCallback();

        /**
         * 创建支付合同
         *
         * @param lineId 班线id
         */
        void createContract(String lineId);
    }

    /**
     * View定义，展示接口，表示View有哪些行为
     */
    interface View2 extends BaseContractView {
        void showAmount(int amount);

        /**
         * 显示支付合同
         *
         * @param bean
         */
        void showContract(ShuttlePaymentContractBean bean);
    }
}
