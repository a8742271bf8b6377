/*
 * Contract for the ticket detail screen. The presenter loads a bus or shuttle ticket, can refund
 * the loaded ticket and can adjust the contract count. The view receives the loaded detail, the
 * refund message and a completion callback.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.model.ShuttleTicketDetailBean;
import cn.com.calvelor.www.http.response.ContractDetailResponse;

public interface TicketDetailContract {
    interface Presenter extends BasePresenter<View2> {
        void updateContractCount(BusTicket busTicket);

        void loadBusTicketDetail(String ticketId);

        void loadShuttleTicketDetail(ShuttleTicket shuttleTicket);

        /**
         * Acts on the ticket whose detail was loaded last, not on an argument.
         */
        void refundTicket();
    }

    interface View2 extends BaseContractView {
        void showBusTicket(ContractDetailResponse contractDetailResponse);

        void showShuttleTicket(ShuttleTicketDetailBean shuttleTicketDetailBean);

        void showRefundMessage(String refundMessage);

        void onRefundComplete();
    }
}
