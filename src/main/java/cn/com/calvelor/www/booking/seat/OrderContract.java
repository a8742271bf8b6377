/*
 * Declares the order screen contract. Presenter is bound to View2 and can submit, cancel or load
 * an order. View2 shows the departure and destination stations, the ticket count and messages, and
 * switches price visibility, loading state and the submit button.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.StationBean;

/**
 * 订单界面抽象契约定义
 */
public interface OrderContract {

    interface Presenter extends BasePresenter<View2> {

        void submitOrder();

        void cancelOrder();

        void loadOrderInfo();
    }

    interface View2 extends BaseContractView {

        /**
         * Lets the presenter reach an Android Context through the view.
         */
        Context getViewContext();

        void showDepartureStation(StationBean stationBean, boolean sync);

        void showDestinationStation(StationBean stationBean, boolean sync);

        void showTicketCount(int count);

        void showMessage(String msg);

        void setPriceVisible(boolean visible);

        void setLoading(boolean loading);

        void setSubmitEnabled(boolean enabled);
    }

}
