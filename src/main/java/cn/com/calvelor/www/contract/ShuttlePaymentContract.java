/*
 * Declares the shuttle payment screen's view and presenter. The view exposes its context, pay type
 * and payability, and has toggles for the price, date, loading, refresh, empty and progress
 * states. The presenter fetches and applies a contract, selects or removes a payment, runs and
 * cancels payment, and accepts a PayCallback listener.
 */
package cn.com.calvelor.www.contract;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.http.response.ContractResponse;
import cn.com.calvelor.www.ui.common.PayCallback;

public interface ShuttlePaymentContract {
    interface View extends BaseContractView{

        Context getContext();
        void showToast(String msg);

        void showPayResult(String msg,int code);

        void showLoading(boolean show);

        int getPayType();

        void showPrice(String price);

        void showPriceWithType(String price,int type);

        void setButtonEnabled(boolean enabled);

        boolean isPayable();

        void showDate(String text);

        void setRefreshing(boolean refresh);

        void setVisible(boolean visible);

        void setEmptyViewVisible(boolean visible);

        void setProgressVisible(boolean visible);
    }

    interface Presenter extends BasePresenter<View>{

        void requestContract();

        void selectPayment(int payType);

        void applyContract(ShuttlePaymentContractBean bean);

        /**
         * Takes the raw ContractResponse, while applyContract takes an already built
         * ShuttlePaymentContractBean.
         */
        void handleContractResponse(ContractResponse bean);

        void pay(String password, int funType);
        void setPayEnabled(boolean isPayable);
        void confirmPay();
        void removePayment(int funType);
        boolean isPaying();
        void cancelPay();
        void setOnPayCallBackListener(PayCallback listener);
    }
}
