/*
 * Pairs a view and a presenter for the deposit screen: the presenter takes refund, recharge and
 * payment-check requests, and the view shows the deposit amount and a verified or unverified
 * state.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

public interface BicycleDepositContract {
    interface View2 extends BaseContractView {
        void showRefundSuccess();

        void showDeposit(float deposit);

        void showVerified();

        void showUnverified();
    }

    interface Presenter extends BasePresenter<View2> {

        void refundDeposit();

        void recharge(int tradeChannel);

        boolean isUserLoggedIn();

        void checkPaymentStatus();
    }
}
