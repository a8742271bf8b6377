/*
 * Keeps the pre-order event delivered on the event bus and uses it to fill the schedule view and
 * to record a ticket choice. bindView registers with the bus before attaching the view, and
 * detachView unregisters before detaching. selectSchedule does nothing until an event whose
 * selection is non-null has been stored.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.ScheduleMonthlyBean;
import cn.com.calvelor.www.ui.hollobus.TicketType;
import cn.com.calvelor.www.util.EventBusUtil;

import com.google.common.eventbus.Subscribe;

import java.util.List;

import javax.inject.Inject;

/**
 * 行程安排选择
 */
public class LineInfoPresenter extends RxPresenter
        implements ScheduleContract.SchedulePresenter {

    /**
     * Holds the latest event received; it stays null until the first event, and while null
     * selectSchedule returns without effect.
     */
    private BusOrderPresenter.PreOrderEvent orderHolder;

    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((ScheduleContract.ScheduleView) view, context);
    }

    @Inject
    public LineInfoPresenter() {
    }

    /**
     * attachView routes here after casting to ScheduleView, so any other view type throws
     * ClassCastException; each call must be paired with detachView to undo the bus registration.
     */
    public void bindView(ScheduleContract.ScheduleView view, Context context) {
        EventBusUtil.register(this);
        super.attachView(view, context);
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        super.detachView();
    }

    @Subscribe
    public void setOrderHolder(BusOrderPresenter.PreOrderEvent event) {
        // The event is stored even when its pre-order is null, so a later selectSchedule can still
        // write to its selection.
        this.orderHolder = event;
        if (event.getPreOrder() != null) {
            LineBean lineBean = event.getPreOrder().getLineBean();
            // A missing line bean passes a null schedule list to the view, not an empty list.
            List scheduleBeans = lineBean != null ? lineBean.getLineScheduleBeanList() : null;
            ScheduleMonthlyBean monthlyBean = event.getPreOrder().getMonthlySchedule();

            ScheduleContract.ScheduleView view = (ScheduleContract.ScheduleView) mView;
            view.showSchedules(scheduleBeans, monthlyBean);

        }
    }

    @Override
    public void selectSchedule(TicketType type) {
        if (type == null)
            return;

        if (orderHolder == null)
            return;

        if (orderHolder.getSelection() == null)
            return;

        // Stores the enum ordinal as the ticket number, so the value follows declaration order in
        // TicketType: the first constant gives 0, the second gives 1.
        orderHolder.getSelection().setTicketNum(type.ordinal());
    }
}
