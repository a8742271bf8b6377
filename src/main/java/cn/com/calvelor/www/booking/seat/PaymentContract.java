/*
 * Declares the payment screen's view and presenter pair. The view only exposes its Context, while
 * the presenter takes the contract being paid, can cancel it, and hands out a PayCallback.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.http.response.ContractResponse;
import cn.com.calvelor.www.ui.common.PayCallback;

public interface PaymentContract {
    interface View2 extends BaseContractView {
        Context getContext();
    }

    interface Presenter extends BasePresenter<View2> {
        void setContract(ContractResponse data);
        void cancelContract();
        PayCallback callback();
    }
}
