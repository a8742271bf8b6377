/*
 * Sends one seat-unlock request for a ticket selection and releases the subscription when the
 * request finishes. For the Day period, unlockSeats builds a day request from the seat and
 * schedule ids. Otherwise it builds a month request from the line, year, month, seat and
 * frequency. Success and failure both call cancelRequest, and failures also print their stack
 * trace.
 */
package cn.com.calvelor.www.ui.hollobus;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.http.request.SeatForDayRequest;
import cn.com.calvelor.www.http.request.SeatForMonthRequest;

import rx.Subscription;
import rx.functions.Action1;

public class SeatUnlockTask {
    /**
     * May be null, in which case unlockSeats does nothing.
     */
    private TicketSelection selection;

    /**
     * Set from the latest unlockSeats call and read by cancelRequest.
     */
    private Subscription subscription;

    public SeatUnlockTask(TicketSelection selection) {
        this.selection = selection;
    }

    public void unlockSeats() {
        if(selection == null) {
            return;
        }

        BusDataManager manager = BaseApplication.getAppComponent().busDataManager();

        // Without a bus data manager, no request is sent and nothing is reported.
        if(manager == null) {
            return;
        }

        // Any period other than Day takes the month branch.
        if(selection.getPeriod() == TicketPeriod.Day) {
            SeatForDayRequest request = new SeatForDayRequest();
            request.setSeat(selection.getSeat());
            request.setBusScheduleIds(selection.getBusScheduleIds());

            // The returned string is not read. Reaching the success callback is enough to release
            // the subscription.
            subscription = manager.unLockSeats(request)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onUnlocked((String) o);
                        }

                        public void onUnlocked(String s) {
                            cancelRequest();
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onUnlockError((Throwable) o);
                        }

                        public void onUnlockError(Throwable throwable) {
                            cancelRequest();
                            if(throwable != null) {
                                throwable.printStackTrace();
                            }
                        }
                    });
        }else {
            // The month request carries its own line, year, month and frequency, while the day
            // request names concrete schedules instead.
            SeatForMonthRequest request = new SeatForMonthRequest();
            request.setLineId(selection.getLineId());
            request.setYear(selection.getYear());
            request.setMonth(selection.getMonth());
            request.setSeat(selection.getSeat());
            request.setFrequency(selection.getFrequency());

            subscription = manager.unLockSeats(request)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onUnlocked((String) o);
                        }

                        public void onUnlocked(String s) {
                            cancelRequest();
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onUnlockError((Throwable) o);
                        }

                        public void onUnlockError(Throwable throwable) {
                            cancelRequest();
                            if(throwable != null) {
                                throwable.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Skips the call when no subscription was stored or it is already released, so repeated calls
     * are harmless.
     */
    private void cancelRequest() {
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
