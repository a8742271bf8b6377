/*
 * Defines the view and presenter pair for schedules: the view gets a list of schedules together
 * with a monthly schedule bean, and the presenter receives the picked ticket type.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.ScheduleBean;
import cn.com.calvelor.www.data.model.ScheduleMonthlyBean;
import cn.com.calvelor.www.ui.hollobus.TicketType;

import java.util.List;

public interface ScheduleContract {

    interface ScheduleView extends BaseContractView {
        void showSchedules(List<ScheduleBean> schedules, ScheduleMonthlyBean scheduleMonthly);
    }

    interface SchedulePresenter extends BasePresenter<ScheduleView> {
        void selectSchedule(TicketType ticket);
    }

}
