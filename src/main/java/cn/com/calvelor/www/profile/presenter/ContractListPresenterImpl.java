/*
 * Builds the contract list for one day from bus and shuttle tickets. fetchTicketsByDate requests
 * the day's contracts remotely, flattens them into tickets and posts a TicketListEvent. A
 * TicketListUpdateEvent received from the event bus is turned back into contracts and shown.
 * loadTicketsByDate instead reads local bus and shuttle tickets for the day, with a ten-minute
 * window on the second status it queries. The presenter registers on the event bus in its
 * constructor and unregisters in detachView. The ticket request is kept in its own field rather
 * than passed to addSubscribe, so detachView cancels it explicitly.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.manager.ProfileDataManager;
import cn.com.calvelor.www.data.manager.ShuttleDataManager;
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.ContractBean;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.model.Ticket;
import cn.com.calvelor.www.http.response.GetTicketListResponse;
import cn.com.calvelor.www.profile.presenter.ContractListContract.ContractListPresenter;
import cn.com.calvelor.www.profile.presenter.ContractListContract.ContractListView;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.ui.event.TicketListEvent;
import cn.com.calvelor.www.ui.event.TicketListUpdateEvent;
import cn.com.calvelor.www.ui.event.TicketListUpdateEventHandler;
import cn.com.calvelor.www.util.EventBusUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class ContractListPresenterImpl extends RxPresenter<ContractListView> implements ContractListPresenter, TicketListUpdateEventHandler, DismissEventHandler, LoginEventHandler {

    private ProfileDataManager profileManager;
    private BusDataManager busManager;
    private ShuttleDataManager shuttleManager;
    /**
     * Holds at most one ticket request; each new fetch cancels the one before it.
     */
    private Subscription ticketSubscription;

    @Inject
    ContractListPresenterImpl(ProfileDataManager profileManager, BusDataManager busManager, ShuttleDataManager shuttleManager) {
        this.profileManager = profileManager;
        this.busManager = busManager;
        this.shuttleManager = shuttleManager;
        // Registering here means events can arrive before any view is attached, which is why the
        // update handler checks mView.
        EventBusUtil.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBusUtil.unregister(this);
        // The request is not owned by the base presenter, so it has to be cancelled here or its
        // callbacks could still run after detach.
        if (ticketSubscription != null) ticketSubscription.unsubscribe();
    }

    @Override
    public void onTicketListUpdateEvent(TicketListUpdateEvent event) {
        List<ContractBean> contractBeanList = new ArrayList<>();

        // Tickets that are neither ShuttleTicket nor BusTicket are skipped, so the list shown can
        // be shorter than the event's list.
        for (Ticket ticket : event.getTickets()) {
            if (ticket instanceof ShuttleTicket) {
                contractBeanList.add(new ContractBean((ShuttleTicket) ticket));
            } else if (ticket instanceof BusTicket) {
                contractBeanList.add(new ContractBean((BusTicket) ticket));
            }
        }
        if (mView != null) mView.showContracts(contractBeanList);
    }


    @Override
    public void loadTicketsByDate(int year, int month, int day) {
        List<ContractBean> contracts = new ArrayList<>();

        // Uses the device's default time zone; every bound below is in epoch seconds.
        Calendar calendar = Calendar.getInstance();
        long current_time = calendar.getTimeInMillis() / 1000;
        // month is zero-based as Calendar expects, so 0 means January; set leaves the millisecond
        // field as it was, but dividing by 1000 drops it from each bound.
        calendar.set(year, month, day, 0, 0, 0);
        long time_first = calendar.getTimeInMillis() / 1000;
        // Adds one calendar day rather than a fixed 86,400 seconds, so time_last is the start of
        // the next day even across a clock change.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long time_last = calendar.getTimeInMillis() / 1000;

        // Only a day that has fully ended is skipped. For example, with the day starting at T,
        // time_last is T+86,400; at T+90,000 the view gets an empty list, while today or any later
        // day is read from local storage.
        if (current_time > time_last) {
            mView.showContracts(contracts);
            return;
        } else {
            // Asks for status 2 and status 3 separately, for the same uid and day bounds; a null
            // result from either query is treated as empty.
            List<BusTicket> busTickets = busManager.getBusTicketByStatusAndDate(profileManager
                    .getAccount().getUser().getUid(), 2, time_first, time_last);
            List<BusTicket> pendingBusTickets = busManager.getBusTicketByStatusAndDate(profileManager
                    .getAccount().getUser().getUid(), 3, time_first, time_last);
            List<BusTicket> busTicketList = new ArrayList<>();
            if (busTickets != null) busTicketList.addAll(busTickets);
            if (pendingBusTickets != null) for (BusTicket ticket : pendingBusTickets) {
                // Keeps a status-3 ticket only if its first seat's check time lies less than 600
                // seconds in the past or in the future. For example, at 1,000,000 the cutoff is
                // 999,400, so 999,500 is kept and 999,300 is dropped. Every such ticket needs at
                // least one date seat.
                if (ticket.getDateSeat().get(0).getCheckTime() > System.currentTimeMillis()/1000 - 60*10) busTicketList.add(ticket);
            }

            if (busTicketList.size() != 0) for (BusTicket busTicket : busTicketList) {
                ContractBean contractBean = new ContractBean();
                // Type 0 marks a bus contract and type 1 a shuttle contract, which is how the two
                // kinds stay apart in one list.
                contractBean.setType(0);
                contractBean.setBusTicket(busTicket);
                contracts.add(contractBean);
            }

            // Shuttle tickets follow the same pattern with statuses 1 and 2, and the window is
            // applied to the ticket's own check time.
            List<ShuttleTicket> shuttleTickets = shuttleManager.getShuttleTicketByStatusAndDate(profileManager
                    .getAccount().getUser().getUid(), 1, time_first, time_last);
            List<ShuttleTicket> pendingShuttleTickets = shuttleManager.getShuttleTicketByStatusAndDate(profileManager
                    .getAccount().getUser().getUid(), 2, time_first, time_last);
            List<ShuttleTicket> shuttleTicketList = new ArrayList<>();
            if (shuttleTickets != null) shuttleTicketList.addAll(shuttleTickets);
            if (pendingShuttleTickets != null) for (ShuttleTicket ticket : pendingShuttleTickets) {
                if (ticket.getCheckTime() > System.currentTimeMillis()/1000 - 60*10) shuttleTicketList.add(ticket);
            }

            if (shuttleTicketList.size() != 0) for (ShuttleTicket shuttleTicket : shuttleTicketList) {
                ContractBean contractBean = new ContractBean();
                contractBean.setType(1);
                contractBean.setShuttleTicket(shuttleTicket);
                contracts.add(contractBean);
            }
            // Bus contracts always come before shuttle contracts in the list shown.
            mView.showContracts(contracts);

        }
    }

    @Override
    public void fetchTicketsByDate(int year, int month, int day) {
        // Cancelling a request that is still running also dismisses its dialog, so only one dialog
        // is up before the next one is shown.
        if (ticketSubscription != null && !ticketSubscription.isUnsubscribed()) {
            ticketSubscription.unsubscribe();
            profileManager.dismissProcessDialog();
        }
        profileManager.showProcessDialog(mContext);

        ticketSubscription = profileManager.getTicketListByDate(year, month, day)
                .subscribe(new Action1<GetTicketListResponse>() {
                    @Override
                    public void call(GetTicketListResponse response) {
                        // Ends the subscription as soon as the single response is handled.
                        ticketSubscription.unsubscribe();

                        List<Ticket> tickets = new ArrayList<>();
                        // A contract that holds both kinds of ticket contributes only its bus
                        // ticket, and one that holds neither is skipped; a null contract list
                        // yields an empty ticket list.
                        if (response.getContracts() != null)
                            for (ContractBean contractBean : response.getContracts()) {
                                if (contractBean.getBusTicket() != null) {
                                    tickets.add(contractBean.getBusTicket());
                                } else if (contractBean.getShuttleTicket() != null) {
                                    tickets.add(contractBean.getShuttleTicket());
                                }
                            }
                        // The result leaves through the event bus rather than going straight to
                        // mView.
                        EventBusUtil.post(new TicketListEvent(tickets));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are handled and the dialog is dismissed; no TicketListEvent is
                        // posted.
                        ticketSubscription.unsubscribe();
                        handleNetworkThrowable(throwable);
                        profileManager.dismissProcessDialog();
                    }
                });
    }

    @Override
    public void onLoginEvent(LoginEvent event) {
    }

    @Override
    public void onDismissEvent(DismissEvent event) {
        ((BaseFragment) mView).getActivity().finish();
    }
}
