/*
 * Uploads shuttle tickets to the server and saves their upload state locally. It follows the same
 * steps as the bus uploader, but with three differences: the ticket objects themselves are sent,
 * no seat filtering is done, and the request goes through RetrofitHelper with the RxUtil
 * transformers applied. upload narrows the list to tickets not yet uploaded. On success those
 * tickets are marked uploaded and saved; on error they are saved unchanged.
 */
package cn.com.calvelor.www.ticket;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.request.CheckShuttleTicketRequest;
import cn.com.calvelor.www.util.RxUtil;

import rx.functions.Action1;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class ShuttleTicketUploader {
    private List<ShuttleTicket> tickets = new ArrayList<>();

    private Subscription subscription;

    public ShuttleTicketUploader(ShuttleTicket ticket) {
        // A null ticket is skipped; the list constructor, by contrast, copies every element in
        // without filtering.
        if (ticket == null) return;
        tickets.add(ticket);
    }

    public ShuttleTicketUploader(List<ShuttleTicket> list) {
        tickets.addAll(list);
    }

    public void upload() {
        if (tickets.size() == 0) return;
        RetrofitHelper retrofitHelper = BaseApplication.getAppComponent().retrofitHelper();
        // Without a RetrofitHelper, nothing is sent and the list is left unchanged.
        if (retrofitHelper == null) return;

        List<ShuttleTicket> undoneTickets = new ArrayList<>();

        for (ShuttleTicket ticket : tickets) {
            if (!ticket.isUploaded()) {
                undoneTickets.add(ticket);
            }
        }
        // When all tickets are already uploaded, this returns early with no request.
        if (undoneTickets.size() == 0) return;
        tickets.clear();
        tickets.addAll(undoneTickets);

        CheckShuttleTicketRequest request = new CheckShuttleTicketRequest();
        request.setShuttleTickets(tickets);
        subscription = retrofitHelper.checkShuttleTicket(request)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object response) {
                        // The null check inside unsubscribeQuietly covers a callback that runs
                        // before the subscription field is assigned.
                        unsubscribeQuietly(subscription);
                        for (ShuttleTicket ticket : tickets) {
                            ticket.setUploaded(true);
                        }
                        BaseApplication.getAppComponent().shuttleDataManager().updateTickets(tickets);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        Throwable error = (Throwable) result;
                        unsubscribeQuietly(subscription);
                        if (error != null) error.printStackTrace();
                        // On error the tickets keep isUploaded false, so a later upload call sends
                        // them again.
                        BaseApplication.getAppComponent().shuttleDataManager().updateTickets(tickets);
                    }
                });


    }

    private void unsubscribeQuietly(Subscription toUnsubscribe) {
        if (toUnsubscribe != null && !toUnsubscribe.isUnsubscribed()) {
            toUnsubscribe.unsubscribe();
        }
    }
}
