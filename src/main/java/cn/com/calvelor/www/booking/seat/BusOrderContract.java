/*
 * Declares the view and presenter roles for the seat-booking screen: the view shows loading and
 * grouped seat schedules, and the presenter fetches schedule detail, confirms stations and selects
 * a line; SeatChooseView adds nothing to View.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

import java.util.List;

public interface BusOrderContract {

    interface View extends BaseContractView {
        void showLoading();

        void showSchedules(List<cn.com.calvelor.www.ui.hollobus.SeatGroup> groups);
    }

    interface SeatChooseView extends View {
    }

    interface Presenter extends BasePresenter<View> {
        void requestScheduleDetail();

        void confirmStations(cn.com.calvelor.www.ui.hollobus.SeatChooseData deal);

        void selectLine(cn.com.calvelor.www.ui.hollobus.SeatItem item);
    }

}
