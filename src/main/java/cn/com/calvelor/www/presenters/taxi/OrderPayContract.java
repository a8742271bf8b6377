/*
 * Connects the pay screen to its presenter. The presenter holds the order and the chosen pay
 * method and runs the payment; the view shows the order and which method is selected.
 */
package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.OrderInfoBean;

/**
 * Paying a finished taxi order. Pay method 0 is Alipay, 1 WeChat Pay.
 */
public interface OrderPayContract {

    interface View extends BaseContractView {
        void updatePayMethod(int payMethod);

        void showOrderInfo(OrderInfoBean orderInfo);
    }

    interface Presenter extends BasePresenter<View> {
        void setOrderInfo(OrderInfoBean orderInfoBean);

        void setPayMethod(int payMethod);

        void callDriver();

        void pay();
    }
}
