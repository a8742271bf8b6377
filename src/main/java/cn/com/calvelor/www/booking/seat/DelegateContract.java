/*
 * Declares a view that receives a MonthlySchedulePresenter.ScheduleInfo through setPresenter,
 * paired with a presenter interface that adds nothing to BasePresenter.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

public interface DelegateContract {
    interface DelegateContractView extends BaseContractView{
        void setPresenter(MonthlySchedulePresenter.ScheduleInfo mScheduleInfo);
    }
    interface DelegateContractPresenter extends BasePresenter<DelegateContractView> {

    }
}
