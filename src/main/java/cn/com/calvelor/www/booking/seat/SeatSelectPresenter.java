/*
 * Drives the seat picking screen. confirmStations stores the seat data and lays out rows for the
 * view. selectLine marks one seat in allSeats. requestScheduleDetail turns that mark into a day or
 * month lock request. Each step is an Rx Observable made with Observable.create whose body reads
 * or writes the shared allSeats list and seatInfo, so confirmStations must run first; until then
 * the other two end in an error. A successful lock posts a SeatLockedEvent with the returned id
 * and the chosen seat number, then finishes the hosting Activity, while detachView clears the
 * shared state and cancels both stored subscriptions.
 */
package cn.com.calvelor.www.booking.seat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.model.BusSchedulesMap;
import cn.com.calvelor.www.data.model.BusTypeInfo;
import cn.com.calvelor.www.data.model.SeatBean;
import cn.com.calvelor.www.data.remote.ApiException;
import cn.com.calvelor.www.http.request.SeatForDayRequest;
import cn.com.calvelor.www.http.request.SeatForMonthRequest;
import cn.com.calvelor.www.ui.hollobus.SeatChooseData;
import cn.com.calvelor.www.ui.hollobus.SeatGroup;
import cn.com.calvelor.www.ui.hollobus.SeatItem;
import cn.com.calvelor.www.ui.hollobus.TicketPeriod;
import cn.com.calvelor.www.ui.hollobus.TicketSelection;
import cn.com.calvelor.www.ui.hollobus.event.SeatLockedEvent;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.LogUtil;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Presenter for the seat picking screen. allSeats holds every seat of the bus, not only the
 * chosen one. The index is row * column + col, with the optional extra seat at the end, so a
 * SeatBean seat number indexes it directly. The sold flag marks the one seat picked here.
 */
public class SeatSelectPresenter extends RxPresenter implements BusOrderContract.Presenter {

    /**
     * Makes the seat-lock calls and shows and hides the process dialog while a lock is pending.
     */
    private BusDataManager dataManager;
    /**
     * Set by confirmStations and read when rows are built and when the lock request is assembled;
     * null before that call and after detachView.
     */
    private SeatChooseData seatInfo;
    private List<SeatItem> allSeats = new ArrayList<>();

    /**
     * Pending seat check from selectLine; each new call unsubscribes the previous one before
     * subscribing again.
     */
    private rx.Subscription subscription;
    /**
     * Pending lock-request build from requestScheduleDetail; it is cancelled the same way on each
     * new call and on detach.
     */
    private rx.Subscription dismissSubscription;


    @Override
    public void attachView(BaseContractView view, Context context) {
        // The cast means only a BusOrderContract.View can be attached; any other view type throws
        // ClassCastException here.
        attachBaseView((BusOrderContract.View)view, context);
    }

    @Inject
    public SeatSelectPresenter(BusDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void attachBaseView(BusOrderContract.View view, Context context) {
        super.attachView(view, context);
    }

    @Override
    public void detachView() {
        // Emptying allSeats and nulling seatInfo makes later seat checks and lock requests end in
        // their no-seats error instead of acting on a stale layout.
        allSeats.clear();
        this.seatInfo = null;

        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        if(dismissSubscription != null && !dismissSubscription.isUnsubscribed()){
            dismissSubscription.unsubscribe();
        }
        super.detachView();
    }


    /**
     * Runs once a lock succeeds. The seat number is read from the sold flag in allSeats, not from
     * the lock reply, and mContext must be an Activity for the cast to succeed.
     */
    private void finishWithResult(String needDismissId) {

        int seatNumber = getSelectedSeatNum();

        EventBusUtil.post(new SeatLockedEvent(needDismissId, seatNumber));
        ((Activity) mContext).finish();
    }

    @Override
    public void confirmStations(SeatChooseData seatData) {
        this.seatInfo = seatData;

        // Rows are rebuilt from the new data, and on failure the throwable's message is shown, for
        // example when the bus type has zero rows or columns.
        buildSeatRows().subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onSeatRows((List<SeatGroup>) o);
            }

            public void onSeatRows(List<SeatGroup> groups) {
                ((BusOrderContract.View)mView).showSchedules(groups);
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onFailure((Throwable) o);
            }

            public void onFailure(Throwable throwable) {
                LogUtil.i(throwable.toString());
                ((BusOrderContract.View)mView).showError(throwable.getMessage());
            }
        });
    }

    @Override
    public void selectLine(SeatItem seatItem) {

        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }

        // Success only means this seat is now the single sold entry in allSeats, after which the
        // view is told to show loading; failures, such as picking the seat already chosen, are
        // only logged.
        subscription = checkSeatSelectable(seatItem).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onSeatChecked((Boolean)o);
            }

            public void onSeatChecked(Boolean ok) {
                ((BusOrderContract.View)mView).showLoading();
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onFailure((Throwable) o);
            }

            public void onFailure(Throwable throwable) {
                LogUtil.i(throwable.toString());
            }
        });
    }

    @Override
    public void requestScheduleDetail() {
        if(dismissSubscription != null && !dismissSubscription.isUnsubscribed()){
            dismissSubscription.unsubscribe();
        }

        // The built TicketSelection goes to a new LockSeatTask, which makes the network lock;
        // build errors such as no chosen seat or a missing line id are shown on the view.
        dismissSubscription = buildLockRequest().subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onTicket((TicketSelection)o);
            }

            public void onTicket(TicketSelection ticket) {
                LockSeatTask lockSeatTask = new LockSeatTask(ticket);
                lockSeatTask.lock();
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onFailure((Throwable) o);
            }

            public void onFailure(Throwable throwable) {
                ((BusOrderContract.View)mView).showError(throwable.getMessage());
            }
        });
    }

    // Number of the first chosen seat, or 0 when none is chosen
    private int getSelectedSeatNum(){
        int seatNumber = 0;
        if(allSeats == null || allSeats.size() == 0){
            return seatNumber;
        }
        // Returns at the first sold seat; checkSeatSelectable clears every other flag before
        // setting one, so at most one flag is expected to be set.
        for (SeatItem seatItem : allSeats) {
            if(seatItem.isSold()){
                return seatItem.getSeatInfo().getSeatNum();
            }
        }
        return seatNumber;
    }

    /**
     * Emits true after making seatItem the only sold seat, or errors without changing any flag
     * when allSeats is empty or seatItem is already sold. The work runs on subscription, not when
     * this method returns.
     */
    private Observable<Boolean> checkSeatSelectable(final SeatItem seatItem) {
        Observable observable= Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                checkSeat((rx.Subscriber<? super Boolean>)o);
            }

            public void checkSeat(rx.Subscriber<? super Boolean> s) {

                // An empty list means rows were never built or the presenter was detached.
                if (allSeats == null || allSeats.size() == 0) {
                    s.onError(new Throwable("选择时座位列表信息不存在！"));
                } else {

                    if (seatItem.isSold()) {
                        s.onError(new Throwable("该座位已经被选择了！"));
                    } else {

                        // All flags are cleared first so the previous pick is dropped; with seat 3
                        // chosen, picking seat 7 leaves only 7 set.
                        for (SeatItem seat : allSeats) {
                            seat.setSold(false);
                        }

                        seatItem.setSold(true);

                        s.onNext(true);
                        s.onCompleted();
                    }
                }
            }
        });

        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        observable.subscribeOn(rx.schedulers.Schedulers.io());
        return observable;
    }


    /**
     * Emits one TicketSelection for the chosen seat, carrying schedule ids for a day ticket, or
     * line, year, month and frequency otherwise; it emits an error and stops at the first missing
     * input.
     */
    private Observable<TicketSelection> buildLockRequest() {

        Observable observable = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                buildRequest((rx.Subscriber<? super TicketSelection>)o);
            }

            public void buildRequest(rx.Subscriber<? super TicketSelection> s) {
                if (allSeats == null || allSeats.size() == 0) {
                    s.onError(new Throwable("没有可用的座位信息"));
                    return;
                }

                SeatItem item = null;

                // The first sold seat wins, as in getSelectedSeatNum, so the locked seat and the
                // seat reported in the event agree.
                for (SeatItem seatItem : allSeats) {
                    if(seatItem.isSold()){
                        item = seatItem;
                        break;
                    }
                }

                if (item == null) {
                    s.onError(new Throwable("请选择座位!"));
                    return;
                }


                TicketSelection seat = new TicketSelection();
                seat.setPeriod(seatInfo.getChoiceType());
                // The number comes from the item's SeatBean, which buildSeatRows placed at the
                // allSeats index equal to that number.
                seat.setSeat(item.getSeatInfo().getSeatNum());

                // Any period other than Day takes the month branch.
                if (seat.getPeriod() == TicketPeriod.Day) {

                    List<BusSchedulesMap> schedules = seatInfo.getSchedules();
                    if (schedules == null || schedules.size() == 0) {
                        s.onError(new Throwable("缺失日票的调度信息"));
                        return;
                    }
                    List<String> ids = new ArrayList<>();
                    // One id per schedule entry, in list order; duplicates are kept.
                    for (BusSchedulesMap schedule : schedules) {
                        ids.add(schedule.getBusScheduleId());
                    }
                    seat.setBusScheduleIds(ids);
                } else {
                    // Only the line id is checked; year, month and frequency are copied as they
                    // are.
                    if (TextUtils.isEmpty(seatInfo.getLineId())) {
                        s.onError(new Throwable("购买月票，选择座位缺失路线信息!"));
                        return;
                    }
                    seat.setLineId(seatInfo.getLineId());
                    seat.setYear(seatInfo.getYear());
                    seat.setMonth(seatInfo.getMonth());
                    seat.setFrequency(seatInfo.getFrequency());
                }

                s.onNext(seat);
                s.onCompleted();
            }
        });

        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        observable.subscribeOn(rx.schedulers.Schedulers.io());

        return observable;
    }


    /**
     * Sends one lock request for a built TicketSelection. The request type follows the period, and
     * both branches finish the screen on success and dismiss the dialog on failure.
     */
    private class LockSeatTask {
        /**
         * Hides the presenter's own subscription field; it holds only this lock call, which is
         * then passed to addSubscribe.
         */
        private rx.Subscription subscription;

        private TicketSelection seat;

        private LockSeatTask(TicketSelection seat) {
            this.seat = seat;
        }

        private void lock() {
            // The dialog is dismissed here only on failure; on success finishWithResult closes the
            // activity.
            dataManager.showProcessDialog(mContext);

            if (seat.getPeriod() == TicketPeriod.Day) {

                SeatForDayRequest request = new SeatForDayRequest();
                request.setBusScheduleIds(seat.getBusScheduleIds());
                request.setSeat(seat.getSeat());
                // The emitted string becomes the id carried by the SeatLockedEvent.
                subscription = dataManager.lockSeat(request).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onLocked((String)o);
                    }

                    public void onLocked(String rUDId) {
                        finishWithResult(rUDId);
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onLockFailure((Throwable) o);
                    }

                    public void onLockFailure(Throwable throwable) {
                        dataManager.dismissProcessDialog();
                        handleNetworkThrowable(throwable);
                    }
                });
            } else {
                // A month lock sends the seat with line, year, month and frequency instead of
                // schedule ids.
                SeatForMonthRequest request = new SeatForMonthRequest();
                request.setSeat(seat.getSeat());
                request.setYear(seat.getYear());
                request.setMonth(seat.getMonth());
                request.setLineId(seat.getLineId());
                request.setFrequency(seat.getFrequency());

                subscription = dataManager.lockSeat(request).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onLocked((String)o);
                    }

                    public void onLocked(String rUDId) {
                        finishWithResult(rUDId);
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onLockFailure((Throwable) o);
                    }

                    public void onLockFailure(Throwable throwable) {
                        dataManager.dismissProcessDialog();
                        handleNetworkThrowable(throwable);
                        if (throwable instanceof ApiException) {

                        }

                    }
                });
            }

            // Registered with the base presenter after either branch has subscribed.
            if (subscription != null) {
                addSubscribe(subscription);
            }
        }
    }


    /**
     * Builds the rows from seatInfo and refills allSeats in the same index order, so both
     * describe the same seats.
     */
    private Observable<List<SeatGroup>> buildSeatRows() {
        Observable observable = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                buildRows((rx.Subscriber<? super List<SeatGroup>>)o);
            }

            public void buildRows(rx.Subscriber<? super List<SeatGroup>> s) {

                // seatInfo and its bus type must both be present. A zero row or column count is
                // rejected too, which also keeps rows non-empty for the last-row lookups below.
                if(seatInfo == null || seatInfo.getBusTypeInfo() == null){
                    s.onError(new Throwable("无效的座位信息!"));
                    return;
                }
                BusTypeInfo busTypeInfo = seatInfo.getBusTypeInfo();

                if(busTypeInfo.getRow() == 0 || busTypeInfo.getColumn() == 0){
                    s.onError(new Throwable("座位的行列信息错误!"));
                    return;
                }

                // Cleared only after validation, so a rejected layout leaves the previous seats in
                // place.
                allSeats.clear();

                List<SeatGroup> rows = new ArrayList<>();
                SeatGroup group;
                for (int i = 0; i < busTypeInfo.getRow(); i++) {
                    group = new SeatGroup();
                    // The row index is also the row number copied into each seat.
                    group.setRowCount(i);
                    for (int j = 0; j < busTypeInfo.getColumn(); j++) {
                        SeatItem seatItem = new SeatItem();
                        seatItem.setColumn(j);
                        seatItem.setRow(group.getRowCount());
                        group.addSeat(seatItem);
                        // Appending row by row gives index row * column + col; with 3 rows of 4,
                        // row 2 column 1 lands at 9.
                        allSeats.add(seatItem);
                    }
                    rows.add(group);
                }

                // The last row gets one extra seat
                if(busTypeInfo.isHaveFiveColumn() == 1){
                    SeatGroup seatGroup = rows.get(rows.size() - 1);
                    SeatItem extraSeat = new SeatItem();
                    // Its column equals the column count, one past the grid, and its allSeats
                    // index is row * column, so 3 rows of 4 put it at 12.
                    extraSeat.setColumn(busTypeInfo.getColumn());
                    extraSeat.setRow(seatGroup.getRowCount());
                    seatGroup.addSeat(extraSeat);

                    allSeats.add(extraSeat);
                }


                List<SeatBean> seats = seatInfo.getSeats();

                if(seats != null && seats.size() != 0){
                    for (SeatBean bean : seats) {

                        // Seat numbers at or past the end of allSeats are dropped, and a later
                        // bean with the same number replaces an earlier one.
                        if(bean.getSeatNum() < allSeats.size()){
                            SeatItem seatItem = allSeats.get(bean.getSeatNum());
                            seatItem.setSeatInfo(bean);
                        }
                    }
                }


                if(busTypeInfo.isHaveFiveColumn() == 1){
                    SeatGroup seatGroup = rows.get(rows.size() - 1);
                    // Seats of the last row without data get a placeholder with status 1
                    for (int i = 0; i < seatGroup.getSeats().size(); i++) {
                        if(seatGroup.getSeats().get(i).getSeatInfo() == null){
                            SeatBean bean = new SeatBean();
                            // Placeholder numbers follow the allSeats index: with 3 rows of 4,
                            // positions 0 to 4 get 8 to 12, so the extra seat gets 12.
                            bean.setSeatNum((busTypeInfo.getRow() - 1) * busTypeInfo.getColumn() + i);
                            bean.setStatus(1);
                            seatGroup.getSeats().get(i).setSeatInfo(bean);
                        }
                    }
                    // Move the fifth seat into the middle of the row
                    if(seatGroup.getSeats().size() == 5){
                        // Only the row's display order changes; allSeats keeps the extra seat
                        // at its last index.
                        List<SeatItem> items = seatGroup.getSeats();
                        SeatItem seatItem = items.remove(seatGroup.getSeats().size() - 1);
                        // Columns 0, 1, 2, 3 plus the extra seat display as 0, 1, extra, 2, 3;
                        // with any column count other than four the row keeps its order.
                        items.add(2, seatItem);
                    }
                }

                if(busTypeInfo.getExcludes() == null || busTypeInfo.getExcludes().size() == 0){

                }else{
                    // Excludes run last, so they clear data from beans and placeholders alike. An
                    // excluded seat keeps its place in the layout but has no SeatBean, and indices
                    // past the end are skipped.
                    for (Integer exclude : busTypeInfo.getExcludes()) {
                        if(exclude < allSeats.size()){
                            allSeats.get(exclude).setSeatInfo(null);
                        }
                    }
                }

                // Rows are emitted only after allSeats is fully refilled, so a seat picked from
                // the shown rows is one of the items in allSeats.
                s.onNext(rows);
                s.onCompleted();
            }
        });
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        observable.subscribeOn(rx.schedulers.Schedulers.io());
        return observable;
    }

}
