/*
 * Uploads check-in records for bus tickets and saves their upload state locally. The constructors
 * keep only tickets that have at least one date-seat. upload builds one TicketCheckInfo for each
 * ticket not yet uploaded, narrows the kept list to those tickets, and sends a single request. On
 * success those tickets are flagged uploaded and saved; on error they are saved with the flag
 * unchanged.
 */
package cn.com.calvelor.www.ticket;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.TicketCheckInfo;
import cn.com.calvelor.www.http.request.CheckBusTicketRequest;

import rx.functions.Action1;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class BusTicketUploader {
    private List<BusTicket> tickets = new ArrayList<>();

    private Subscription subscription;

    public BusTicketUploader(BusTicket ticket) {
        // A null ticket or one with no seats leaves the list empty, so upload returns at once.
        if (ticket == null || ticket.getDateSeat() == null || ticket.getDateSeat().size() == 0)
            return;
        tickets.add(ticket);
    }

    public BusTicketUploader(List<BusTicket> list) {
        if (list == null || list.size() == 0) return;
        for (BusTicket ticket : list) {
            // Null entries and tickets without seats are dropped one by one; the rest are kept.
            if (ticket != null && ticket.getDateSeat() != null && ticket.getDateSeat().size() != 0) {
                tickets.add(ticket);
            }
        }
    }

    public void upload() {
        if (tickets.size() == 0) return;
        List<TicketCheckInfo> infos = new ArrayList<TicketCheckInfo>();
        List<BusTicket> undoneTickets = new ArrayList<>();
        for (BusTicket ticket : tickets) {
            if (!ticket.isUpload()) {
                undoneTickets.add(ticket);
                // Only the first seat is sent. For example, a ticket with two seats yields one
                // info carrying seat 0's ticket id and check time.
                BusTicket.DateSeat seat = ticket.getDateSeat().get(0);
                TicketCheckInfo info = new TicketCheckInfo();
                info.setTicketId(seat.getTicketId());
                info.setCheckTime(seat.getCheckTime());
                infos.add(info);
            }
        }
        // When every ticket is already uploaded, this returns before the list is changed or
        // anything is sent.
        if (infos.size() == 0) return;
        tickets.clear();
        // From here on, the list holds only pending tickets, so the callbacks flag and save
        // exactly the tickets that were sent.
        tickets.addAll(undoneTickets);

        CheckBusTicketRequest request = new CheckBusTicketRequest();
        request.setTickets(infos);
        final BusDataManager busDataManager = BaseApplication.getAppComponent().busDataManager();
        subscription = busDataManager.checkBusTicket(request)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object response) {
                        // If the callback runs before subscribe returns, the field is still null;
                        // the null check in unsubscribeQuietly handles that case.
                        unsubscribeQuietly(subscription);
                        for (BusTicket ticket : tickets) {
                            ticket.setUpload(true);
                        }
                        busDataManager.updateBusTickets(tickets);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        Throwable error = (Throwable) result;
                        unsubscribeQuietly(subscription);
                        if (error != null) error.printStackTrace();
                        // Tickets are saved with isUpload still false, so a later upload call on
                        // this instance sends them again.
                        busDataManager.updateBusTickets(tickets);

                    }
                });


    }

    private void unsubscribeQuietly(Subscription toUnsubscribe) {
        if (toUnsubscribe != null && !toUnsubscribe.isUnsubscribed()) {
            toUnsubscribe.unsubscribe();
        }
    }
}
