/*
 * Contract for the ticket calendar. The presenter loads months and hands out a CalendarDay for
 * each day, and the view is told when a month has loaded or the calendar must be redrawn.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.ui.profile.view.CalendarDay;

public interface TicketMapContract {
    interface Presenter extends BasePresenter<View2> {
        void loadMonth(int year, int month);

        CalendarDay getDayView(int year, int month, int day);
    }

    interface View2 extends BaseContractView {
        void onMonthLoaded();

        void refreshCalendar();
    }
}
