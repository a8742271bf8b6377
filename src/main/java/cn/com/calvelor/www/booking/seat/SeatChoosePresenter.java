/*
 * Drives seat and station selection for a bus booking screen from event-bus events. A pre-order
 * event supplies the booking data. A frequency event loads stations with computed arrival times,
 * and two picker methods open wheel dialogs whose listeners write station ids into the selection.
 * submitOrder validates the selection on an IO thread and hands it to a SeatStatusLoader, which
 * fetches seat status and launches SeatChooseActivity; the chosen seat returns as a
 * SeatNumberEvent. Day, frequency, binding and stop events call refreshSeatSelection, which clears
 * the held seat and asks the server to unlock it, so onPreOrderEvent must arrive before the rest.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.model.BusSchedulesMap;
import cn.com.calvelor.www.data.model.DeptAndDestStationInfo;
import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.LineFrequencyBean;
import cn.com.calvelor.www.data.model.PreOrderMulti;
import cn.com.calvelor.www.data.model.ScheduleBean;
import cn.com.calvelor.www.data.model.ScheduleMonthlyBean;
import cn.com.calvelor.www.data.model.StationBean;
import cn.com.calvelor.www.http.request.SeatForDayRequest;
import cn.com.calvelor.www.http.request.SeatForMonthRequest;
import cn.com.calvelor.www.http.request.SeatStatusForDayRequest;
import cn.com.calvelor.www.http.response.SeatsStatusForDayAndMonthResponse;
import cn.com.calvelor.www.ui.common.dialogs.WheelStationChoiceDialog;
import cn.com.calvelor.www.ui.event.StopEvent;
import cn.com.calvelor.www.ui.event.StopEventHandler;
import cn.com.calvelor.www.ui.event.ViewItemListEvent;
import cn.com.calvelor.www.ui.event.ViewItemListEventHandler;
import cn.com.calvelor.www.ui.hollobus.SeatChooseData;
import cn.com.calvelor.www.ui.hollobus.TicketPeriod;
import cn.com.calvelor.www.ui.hollobus.TicketSelection;
import cn.com.calvelor.www.ui.hollobus.event.DayRefreshEvent;
import cn.com.calvelor.www.ui.hollobus.event.FrequencyItemEvent;
import cn.com.calvelor.www.ui.hollobus.event.LineFrequencyEvent;
import cn.com.calvelor.www.ui.hollobus.event.SeatNumberEvent;
import cn.com.calvelor.www.ui.hollobus.activity.SeatChooseActivity;
import cn.com.calvelor.www.ui.hollobus.views.StationItemView;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.LogUtil;
import cn.com.calvelor.www.util.ToastUtil;

import com.google.common.eventbus.Subscribe;

import rx.Observable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Every view call casts mView to OrderContract.View2, so the attached view must be of that type;
 * the class also receives item-list and stop events through its handler interfaces.
 */
public class SeatChoosePresenter extends RxPresenter implements
        OrderContract.Presenter, ViewItemListEventHandler, StopEventHandler {

    private static final int                        MAX_CHOICE_COUNT = 3;

    /**
     * Source of the seat-status, seat-unlock and station-info observables used below.
     */
    private BusDataManager dataManager;

    /**
     * Subscription of the current submitOrder validation; a new submitOrder or detachView
     * unsubscribes it first.
     */
    private rx.Subscription loadSubscription;
    /**
     * Shared by both unlock methods, so starting one unlock drops any unlock still pending from
     * the other.
     */
    private rx.Subscription               seatSubscription;
    /**
     * Loader for the most recent submission; replacing it cancels the old one so its late response
     * cannot open a second chooser.
     */
    private SeatStatusLoader  seatLoader;

    /**
     * Set in detachView and never cleared; async callbacks check it before touching the view.
     */
    private boolean                                 detached;
    /**
     * Last frequency delivered by LineFrequencyEvent, used for monthly unlocks and monthly status;
     * buildSeatRequest instead reads the frequency stored in the selection.
     */
    private LineFrequencyBean                       frequency;
    /**
     * Set by onPreOrderEvent; most methods dereference it without a null check, so they depend on
     * that event having arrived first.
     */
    private BusOrderPresenter.PreOrderEvent bookingData;

    //行驶车次的列表
    private List<BusSchedulesMap> schedules;

    //Station choice
    private StationBean                             departStation;
    /**
     * Together with departStation, remembers the last chosen stations so applyDefaultStations can
     * reselect them by id after stations are reloaded.
     */
    private StationBean                             destStation;
    /**
     * When getAllStationCanDepart() is 1, departIndex and destIndex are positions in allStations;
     * otherwise departIndex indexes departChoices and destIndex indexes destinationChoices.
     */
    private int                                     departIndex;
    private int                                     destIndex;

    /**
     * Default departure and destination fetched by line id; requested only while this stays null.
     */
    private DeptAndDestStationInfo                  stationInfo;

    /**
     * Stations between the frequency's first and last stop, each stamped with an arrival time;
     * empty until loadStations succeeds, and both pickers return early while it is empty.
     */
    private List<StationBean>                       allStations      = new ArrayList<>();
    /**
     * Rebuilt on each destination picker call to hold exactly the rows shown, so
     * destPickerListener can map a row index back to a station.
     */
    private List<StationBean>                       destChoices      = new ArrayList<>();
    /**
     * Departure and destination lists from the pre-order, filtered to stations with a non-empty
     * id; that filter lets later code call getStationId().equals without a null check.
     */
    private List<StationBean>                       departChoices    = new ArrayList<>();
    private List<StationBean>                       destinationChoices        = new ArrayList<>();

    @Override
    public void attachView(BaseContractView view, Context context) {
        // Routes the contract's generic attach through bindView so event-bus registration always
        // happens.
        bindView((OrderContract.View2) view,context);
    }

    @Inject
    public SeatChoosePresenter(BusDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void bindView(OrderContract.View2 view,Context context) {
        // Registering here makes the @Subscribe handlers below, including onPreOrderEvent,
        // reachable.
        EventBusUtil.register(this);
        super.attachView(view,context);
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        // seatLoader is not cancelled here; its callbacks check this flag instead, so a response
        // arriving after detach never reaches the view.
        detached = true;
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        if (seatSubscription != null && !seatSubscription.isUnsubscribed()) {
            seatSubscription.unsubscribe();
        }
        super.detachView();
    }

    /**
     * Opens the day-ticket seat chooser from a seat-status response; nothing happens when the
     * response is null or no frequency is selected.
     */
    private void showSeatChooser(SeatsStatusForDayAndMonthResponse response) {
        if (response == null) {
            return;
        }

        if (currentFrequency() == null) {
            return;
        }

        SeatChooseData chooseData = new SeatChooseData();
        chooseData.setBusTypeInfo(response.getBusTypeInfo());
        chooseData.setSchedules(response.getSchedules());
        chooseData.setSeats(response.getSeats());
        chooseData.setTotalSeat(response.getTotalSeat());
        SeatChooseActivity.launchWithData(mContext, chooseData);

        // Keeps the response's schedules so onSeatNumberChanged can attach them to the selection
        // once a seat is picked, which later lets refreshSeatSelection unlock that seat per
        // schedule.
        schedules=response.getSchedules(); //更新车次数据
    }

    /**
     * Month variant: marks the data as TicketPeriod.Month and passes line id and frequency along;
     * unlike the day variant it neither checks the current frequency nor stores schedules.
     */
    private void showMonthSeatChooser(SeatsStatusForDayAndMonthResponse response,String lineId,String currentFrequ) {
        if (response == null) {
            return;
        }

        SeatChooseData chooseData = new SeatChooseData();

        chooseData.setChoiceType(TicketPeriod.Month);
        chooseData.setBusTypeInfo(response.getBusTypeInfo());
        chooseData.setSchedules(response.getSchedules());
        chooseData.setSeats(response.getSeats());
        chooseData.setTotalSeat(response.getTotalSeat());
        chooseData.setLineId(lineId);
        chooseData.setFrequency(currentFrequ);
        SeatChooseActivity.launchWithData(mContext, chooseData);
    }

    @Override
    public void submitOrder() {
        // Drops an earlier validation still running, so only the latest submission reaches
        // startLoader.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        // buildSeatRequest validates on an IO thread and delivers on the main thread; a valid
        // selection starts a loader, while a failed check shows its message through showError.
        loadSubscription = buildSeatRequest().subscribe(new rx.functions.Action1 (){
            @Override
            public void call(Object value) {
                startLoader((TicketSelection)value);
            }

            public void startLoader(TicketSelection request) {
                if (detached) {
                    return;
                }
                // Cancelling flags the old loader so its late result is ignored even if the
                // request already completed.
                if (seatLoader != null) {
                    seatLoader.cancel();
                }

                seatLoader = new SeatStatusLoader(request);
                seatLoader.load();
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object value) {
                handleError((Throwable) value);
            }

            public void handleError(Throwable e) {
                if (detached) {
                    return;
                }
                e.printStackTrace();
                ((OrderContract.View2) mView).showError(e.getMessage());
            }
        });
    }

    /**
     * Opens the departure picker. When getAllStationCanDepart() is 1 the rows are allStations
     * without the last stop, so any departure leaves at least one later station as destination;
     * otherwise the rows are departChoices. Returns early until loadStations has filled
     * allStations.
     */
    @Override
    public void cancelOrder() {
        if (allStations.size() == 0) {
            return;
        }

        List<String> items = new ArrayList<>();
        if (bookingData.getPreOrder().getLineBean()!=null && bookingData.getPreOrder().getLineBean().getAllStationCanDepart() == 1) {
            for (int i = 0; i < allStations.size() - 1; i++) {
                StationBean stationBean = allStations.get(i);
                // Each row is the short name, plus a tab and the arrival time in parentheses when
                // one was computed.
                String timeDesc = stationBean.getArrivedAt() == null ? "" : "\t(" + stationBean.getArrivedAt() + ")";
                items.add(stationBean.getShortName() + timeDesc);
            }
        } else {
            for (int i = 0; i < departChoices.size(); i++) {
                StationBean stationBean = departChoices.get(i);
                String timeDesc = stationBean.getArrivedAt() == null ? "" : "\t(" + stationBean.getArrivedAt() + ")";
                items.add(stationBean.getShortName() + timeDesc);
            }
        }
        // departIndex preselects the current row; the choice arrives in departPickerListener.
        WheelStationChoiceDialog.show(mContext, items,departIndex, departPickerListener);
    }

    /**
     * Opens the destination picker. It needs loaded stations, a selection and a chosen departure,
     * showing a toast when the departure is missing; destChoices is rebuilt to match the rows.
     */
    @Override
    public void loadOrderInfo() {
        if (allStations.size() == 0) {
            return;
        }

        if (bookingData.getSelection() == null) {
            return;
        }

        if (TextUtils.isEmpty(bookingData.getSelection().getDepartStationId())) {
            ToastUtil.shortShow("请先选择上车站点!");
            return;
        }

        destChoices.clear();
        List<String> items = new ArrayList<>();
        int choiceIndex=0;
        if (bookingData.getPreOrder().getLineBean()!=null && bookingData.getPreOrder().getLineBean().getAllStationCanDepart()==1) {

            //目的地站点。
            StationBean selectedStation=null;
            // Resolves the current destination so the wheel can start on it; the bounds check
            // keeps a stale destIndex from indexing past the list.
            if (destIndex<allStations.size()) {
                selectedStation=allStations.get(destIndex);
            }

            // Only stations after the departure are offered, and choiceIndex is the row offset:
            // with departIndex 2 and destIndex 5 the rows start at station 3, so the current
            // destination lands on row 5 - 3 = 2.
            for (int i = departIndex + 1; i < allStations.size(); i++) {
                StationBean stationBean = allStations.get(i);
                String timeDesc = stationBean.getArrivedAt() == null ? "" : "\t(" + stationBean.getArrivedAt() + ")";
                items.add(stationBean.getShortName() + timeDesc);
                destChoices.add(stationBean);

                if (selectedStation!=null && selectedStation.getStationId().equals(stationBean.getStationId())) {
                    choiceIndex=i - (departIndex + 1);
                }
            }
        } else {
            //目的地站点。
            StationBean selectedStation=null;
            // Here destIndex is a position in destinationChoices, so the row index equals i
            // directly.
            if (destIndex<destinationChoices.size()) {
                selectedStation=destinationChoices.get(destIndex);
            }

            for (int i = 0; i < destinationChoices.size(); i++) {
                StationBean stationBean = destinationChoices.get(i);
                String timeDesc = stationBean.getArrivedAt() == null ? "" : "\t(" + stationBean.getArrivedAt() + ")";
                items.add(stationBean.getShortName() + timeDesc);
                destChoices.add(stationBean);

                if (selectedStation!=null && selectedStation.getStationId().equals(stationBean.getStationId())) {
                    choiceIndex=i;
                }
            }
        }

        // No dialog when there are no candidates, e.g. the departure is the last station.
        if (items.size() == 0) {
            return;
        }
        WheelStationChoiceDialog.show(mContext, items, choiceIndex, destPickerListener);
    }

    /**
     * Applies a departure pick: resolves the row to a station in the list the picker showed, shows
     * it, stores it and writes its id into the selection.
     */
    private WheelStationChoiceDialog.OnChoiceListener departPickerListener = new WheelStationChoiceDialog.OnChoiceListener() {
        @Override
        public void onChoice(String item, int index) {
            departIndex = index;
            StationBean stationBean;

            if (bookingData.getPreOrder().getLineBean()!=null && bookingData.getPreOrder().getLineBean().getAllStationCanDepart() == 1) {
                // Stops before get() when the row index is outside allStations.
                if (departIndex >= allStations.size()) {
                    return;
                }
                stationBean = allStations.get(departIndex);
            } else{
                stationBean = departChoices.get(departIndex);
            }

            ((OrderContract.View2) mView).showDepartureStation(stationBean, true);
            departStation = stationBean;
            bookingData.getSelection().setDepartStationId(stationBean.getStationId());

            //上车发生变化了，那么目的地要从上车的下一站开始;如果目的地索引小于等于上车索引，那么更改目的地站点为null.
            if (departIndex >= destIndex) {
                // A destination must come after the departure: with departIndex 4 and destIndex 3
                // or 4, the destination is cleared and destIndex reset to 0.
                destIndex = 0;
                ((OrderContract.View2) mView).showDestinationStation(null, true);
                bookingData.getSelection().setDestStationId((String) null);
            }
        }
    };

    /**
     * Applies a destination pick. In the all-stations mode rows index destChoices, which starts
     * after the departure, so the station is found in allStations by id to give an absolute
     * destIndex: with departIndex 2, row 0 becomes destIndex 3.
     */
    private WheelStationChoiceDialog.OnChoiceListener destPickerListener = new WheelStationChoiceDialog.OnChoiceListener() {
        @Override
        public void onChoice(String item, int index) {
            StationBean stationBean;

            if (bookingData.getPreOrder().getLineBean()!=null && bookingData.getPreOrder().getLineBean().getAllStationCanDepart() == 1) {
                if (index >= allStations.size()) {
                    return;
                }
                stationBean = destChoices.get(index);

                for (int i = departIndex + 1; i < allStations.size(); i++) {
                    StationBean cmpStation = allStations.get(i);
                    if (stationBean.getStationId().equals(cmpStation.getStationId())) {
                        destIndex = i;
                        break;
                    }
                }
                // Re-reads the station through the absolute index found above.
                stationBean = allStations.get(destIndex);
            }
            else {
                // Otherwise rows map one-to-one onto destinationChoices.
                stationBean = destinationChoices.get(index);
                destIndex = index;
            }

            ((OrderContract.View2) mView).showDestinationStation(stationBean, true);
            destStation = stationBean;
            bookingData.getSelection().setDestStationId(stationBean.getStationId());
        }
    };

    /**
     * Asks the server to release one seat on each listed day schedule; an empty list or negative
     * seat number does nothing, since a negative seat means none is held.
     */
    public void unlockSeatsForDays(List<BusSchedulesMap> schedules, int seatNumber) {
        if (schedules == null || schedules.size() == 0) {
            return;
        }

        if (seatNumber < 0) {
            return;
        }

        SeatForDayRequest request = new SeatForDayRequest();
        request.setSeat(seatNumber);

        List<String> scheduleIds = new ArrayList<>();
        for (BusSchedulesMap scheduleBean : schedules) {
            scheduleIds.add(scheduleBean.getBusScheduleId());
        }
        request.setBusScheduleIds(scheduleIds);

        // Shares seatSubscription with the monthly unlock, so a newer unlock replaces any earlier
        // one still pending.
        if (seatSubscription != null && !seatSubscription.isUnsubscribed()) {
            seatSubscription.unsubscribe();
        }

        // Both outcomes are only logged; a failed unlock is not retried and the view is not told.
        seatSubscription = dataManager.unLockSeats(request).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object value) {
                logUnlock((String) value);
            }

            public void logUnlock(String data) {
                LogUtil.i("班车座位解锁：" + data);
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object value) {
                logUnlockError((Throwable)value);
            }

            public void logUnlockError(Throwable e) {
                e.printStackTrace();
                LogUtil.i("班车座位解锁失败：");
            }
        });
    }

    /**
     * Monthly counterpart: releases a seat for a line, year, month and frequency, skipping an
     * empty line id or a negative seat.
     */
    public void unlockSeatsForMonth(String lineId, int year, int month, int seatNumber,String currentFrequ) {
        if (TextUtils.isEmpty(lineId)) {
            return;
        }

        if (seatNumber < 0) {
            return;
        }

        SeatForMonthRequest request = new SeatForMonthRequest();
        request.setLineId(lineId);
        request.setYear(year);
        request.setMonth(month);
        request.setSeat(seatNumber);
        request.setFrequency(currentFrequ);

        if (seatSubscription != null && !seatSubscription.isUnsubscribed()) {
            seatSubscription.unsubscribe();
        }

        // Same shared subscription and log-only handling as the day unlock.
        seatSubscription = dataManager.unLockSeats(request).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object value) {
                logUnlock((String) value);
            }

            public void logUnlock(String data) {
                LogUtil.i("班车座位解锁：" + data);
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object value) {
                logUnlockError((Throwable)value);
            }

            public void logUnlockError(Throwable e) {
                e.printStackTrace();
                LogUtil.i("班车座位解锁失败：");
            }
        });
    }

    /**
     * Clears the held seat and releases it on the server, doing the work on an IO thread and
     * reporting -1 to showTicketCount on the main thread.
     */
    private void refreshSeatSelection() {
        if (bookingData == null) {
            return;
        }

        Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object value) {
                        unlockSeat((rx.Subscriber)value);
                    }

                    public void unlockSeat(rx.Subscriber<? super Integer> subscriber) {
                        int oldSeatNumber = bookingData.getSelection().getSeatNumber();

                        //未选择座位，无需请求解锁座位。
                        if (oldSeatNumber < 0) {
                            // With no seat held the stream neither emits nor completes, so the
                            // view's ticket count stays as it was.
                            return;
                        }

                        // The seat is cleared before the unlock requests so a repeated refresh
                        // sees no seat and skips unlocking again.
                        bookingData.getSelection().setSeatNumber(-1);
                        subscriber.onNext(-1);

                        List<BusSchedulesMap> schedules = bookingData.getSelection().getBusSchedules();
                        if (schedules != null && schedules.size() != 0) {
                            // Day schedules are detached from the selection before unlocking so
                            // they are released only once; the old seat number travels in the
                            // request.
                            bookingData.getSelection().setBusSchedules(null);
                            unlockSeatsForDays(schedules, oldSeatNumber);
                        } else {
                            // Without day schedules the seat is treated as monthly, which needs
                            // the pre-order's monthly schedule and line; a missing piece returns
                            // before onCompleted and skips the unlock.
                            PreOrderMulti preOder = bookingData.getPreOrder();
                            ScheduleMonthlyBean monthlyBean = preOder == null ? null : preOder.getMonthlySchedule();
                            if (preOder == null || monthlyBean == null) {
                                return;
                            }
                            if (preOder.getLineBean() == null) {
                                return;
                            }
                            int year = monthlyBean.getYear();
                            int month = monthlyBean.getMonth();
                            String lineId = preOder.getLineBean().getLineId();
                            // Uses the frequency field from the last LineFrequencyEvent;
                            // onFrequencySelected refreshes before replacing it, so this is still
                            // the frequency the seat was chosen under.
                            String currentFrequ = frequency == null ? null : frequency.getLineFrequencyDate();
                            if (!TextUtils.isEmpty(currentFrequ)) {
                                unlockSeatsForMonth(lineId, year, month, oldSeatNumber,currentFrequ);
                            }
                        }

                        bookingData.getSelection().setSeatNumber(-1);

                        subscriber.onCompleted();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object value) {
                        updateSeatCount((Integer)value);
                    }

                    public void updateSeatCount(Integer seatNumber) {
                        ((OrderContract.View2) mView).showTicketCount(seatNumber);
                    }
                });
    }

    /**
     * Builds allStations for a frequency and then picks default stations. The combined list is
     * departures followed by destinations; in the all-stations mode it is trimmed to the
     * frequency's begin and end stations, and each kept station gets an HH:mm arrival time. Build
     * and delivery both run on the main thread.
     */
    private void loadStations(LineFrequencyBean frequencyBean) {
        if (bookingData.getPreOrder() == null) {
            return;
        }

        Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object value) {
                        buildStations((rx.Subscriber)value);
                    }

                    public void buildStations(rx.Subscriber<? super List<StationBean>> subscriber) {
                        PreOrderMulti preOder = bookingData.getPreOrder();
                        List<StationBean> departStations = preOder.getDeparture();
                        List<StationBean> destStations = preOder.getDestination();

                        // A null source list keeps the previous contents of the matching choice
                        // list, since clearing happens only inside the check.
                        if (departStations != null) {
                            departChoices.clear();
                            for (StationBean stationBean : departStations) {
                                if (!TextUtils.isEmpty(stationBean.getStationId())) {
                                    departChoices.add(stationBean);
                                }
                            }
                        }

                        if (destStations != null) {
                            destinationChoices.clear();
                            for (StationBean stationBean : destStations) {
                                if (!TextUtils.isEmpty(stationBean.getStationId())) {
                                    destinationChoices.add(stationBean);
                                }
                            }
                        }

                        List<StationBean> desChoiceAll=new ArrayList<StationBean>();
                        desChoiceAll.addAll(departChoices);
                        desChoiceAll.addAll(destinationChoices);
                        // An empty combined list ends the stream with an error, which
                        // handleStationError only prints.
                        if (desChoiceAll.size() == 0) {
                            subscriber.onError(new Throwable("没有可用的站点数据"));
                            return;
                        }

                        // Cleared only after the empty check, so that failure leaves the earlier
                        // stations in place.
                        allStations.clear();
                        //根据班次的计算演算得出所有站点的发车时间。
                        int hour = frequencyBean.getHour();
                        int minute = frequencyBean.getMinute();
                        // Outside the all-stations mode the whole combined list is used.
                        int firstIndex = 0;
                        int lastIndex = desChoiceAll.size() - 1;
                        if (preOder.getLineBean()!=null && preOder.getLineBean().getAllStationCanDepart() == 1) {
                            String departStationId = frequencyBean.getBeginStationId();
                            String destStationId = frequencyBean.getEndStationId();

                            // Scans for the frequency's begin and end station ids; a bound whose
                            // id is absent keeps its default of the list's start or end.
                            for (int i = 0; i < desChoiceAll.size(); i++) {
                                StationBean stationBean = desChoiceAll.get(i);
                                if (stationBean.getStationId().equals(departStationId)) {
                                    firstIndex = i;
                                } else if (stationBean.getStationId().equals(destStationId)) {
                                    lastIndex = i;
                                }
                            }
                        }

                        // Arrival times accumulate: each station's gap is added to the previous
                        // time. From 07:50 the first station gets gap 0 and shows 07:50; a next
                        // gap of 15 gives timeCount 65, hour (7 + 1) % 24 = 8 and minute 5, so
                        // 08:05. The modulo wraps midnight: 23:50 plus 20 gives 00:10.
                        for (int i = firstIndex; i <= lastIndex; ++i) {
                            StationBean stationBean = desChoiceAll.get(i);
                            if (i == firstIndex) {
                                // Overwrites the bean's own gap so the first kept station starts
                                // exactly at the frequency's time, even when trimming starts
                                // mid-route.
                                stationBean.setTimeGap(0);
                            }
                            int timeCount = minute + stationBean.getTimeGap();
                            hour = (hour + timeCount / 60) % 24;
                            minute = timeCount % 60;

                            // Two minimum integer digits pad single-digit values, so 8 formats as
                            // 08.
                            NumberFormat numberFormat=NumberFormat.getInstance();
                            numberFormat.setMinimumIntegerDigits(2);
                            stationBean.setArrivedAt(numberFormat.format(hour) + ":" + numberFormat.format(minute));
                            allStations.add(stationBean);
                        }

                        subscriber.onNext(allStations);
                        subscriber.onCompleted();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object value) {
                        applyStations((List<StationBean>)value);
                    }

                    public void applyStations(List<StationBean> allStation) {

                        //站点少于等于2个的处理。
                        if (allStation.size() <= 2) {
                            // With one or two stations there is nothing to choose: the first
                            // becomes departure and the last destination, shown with false as the
                            // second argument; a single station is both at index 0.
                            departIndex = 0;
                            ((OrderContract.View2) mView).showDepartureStation(allStation.get(departIndex), false);
                            bookingData.getSelection().setDepartStationId(allStation.get(0).getStationId());
                            destIndex = allStation.size() - 1;
                            ((OrderContract.View2) mView).showDestinationStation(allStation.get(destIndex), false);
                            bookingData.getSelection().setDestStationId(allStation.get(allStation.size() - 1).getStationId());
                            return;
                        }

                        // Fetches the line's default stations only while stationInfo is null, so
                        // after one success the request is not repeated; success and failure both
                        // continue to applyDefaultStations, the failure path with whatever
                        // stationInfo holds.
                        if (stationInfo == null && bookingData.getPreOrder() != null &&
                                bookingData.getPreOrder().getLineBean() != null) {//尝试请求站点
                            dataManager.getDeptAndDestStationByLineId(bookingData.getPreOrder().getLineBean().getLineId())
                                    .subscribe(new rx.functions.Action1() {
                                        @Override
                                        public void call(Object value) {
                                            onStationInfo((DeptAndDestStationInfo)value);
                                        }

                                        public void onStationInfo(DeptAndDestStationInfo data) {
                                                stationInfo = data;
                                                applyDefaultStations(allStation,stationInfo);
                                        }
                                    }, new rx.functions.Action1() {
                                        @Override
                                        public void call(Object value) {
                                            onStationInfoError((Throwable)value);
                                        }

                                        public void onStationInfoError(Throwable e) {
                                                if (e != null) {
                                                    e.printStackTrace();
                                                }
                                            applyDefaultStations(allStation,stationInfo);
                                        }
                                    });
                        } else {
                            applyDefaultStations(allStation,stationInfo);
                        }

                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object value) {
                        handleStationError((Throwable)value);
                    }

                    public void handleStationError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Chooses initial stations from allStations. A departure kept from an earlier pick is matched
     * by id, and only when there is none does the fetched default apply, so an earlier pick
     * missing from the new list leaves the departure empty. The destination is searched only after
     * the departure's index, and both ids go into the selection, null when unmatched.
     */
    private void applyDefaultStations(List<StationBean> allStations, DeptAndDestStationInfo stationInfo) {
        //查找默认的选中
        StationBean departStation = null;
        // Both indexes start at 0, so an unmatched search leaves them pointing at the first
        // station.
        departIndex = 0;
        destIndex = 0;

        // The last station is excluded as a departure because a destination must follow it.
        for (int i = 0; i < allStations.size() - 1; i++) {
            StationBean stationBean = allStations.get(i);
            if (this.departStation != null) {
                if (stationBean.getStationId().equals(this.departStation.getStationId())) {
                    departStation = stationBean;
                    departIndex = i;
                    break;
                }
            } else if (stationInfo != null && stationBean.getStationId().equals(stationInfo.getDetpStationId())) {
                departStation = stationBean;
                departIndex = i;
                break;
            }
        }

        StationBean destStation = null;
        for (int i = departIndex + 1; i < allStations.size(); i++) {
            StationBean stationBean = allStations.get(i);
            if (this.destStation != null) {
                if (stationBean.getStationId().equals(this.destStation.getStationId())) {
                    destStation = stationBean;
                    destIndex = i;
                    break;
                }
            } else if (stationInfo != null && stationBean.getStationId().equals(stationInfo.getDestStationId())) {
                destStation = stationBean;
                destIndex = i;
                break;
            }
        }

        // Locals shadow the fields; writing them back here means an unmatched earlier pick is
        // forgotten.
        this.departStation = departStation;
        this.destStation = destStation;
        ((OrderContract.View2) mView).showDepartureStation(this.departStation, true);
        bookingData.getSelection().setDepartStationId(this.departStation == null ? null : this.departStation.getStationId());
        ((OrderContract.View2) mView).showDestinationStation(this.destStation, true);
        bookingData.getSelection().setDestStationId(this.destStation == null ? null : this.destStation.getStationId());
    }

    /**
     * Enables submission and shows the price when at least one listed schedule has line schedule
     * status 0; otherwise loading, submit and price are turned off and the selection is marked not
     * submittable.
     */
    private void updateScheduleStatus(List<StationItemView> adapterDataAll) {
        if (adapterDataAll == null) {
            return;
        }

        if (adapterDataAll.size() == 0) {
            return;
        }

        boolean hasStarted = false;
        for (StationItemView itemView : adapterDataAll) {
            if (itemView.getSchedule() != null &&
                    itemView.getSchedule().getLineScheduleStatus() == 0) {
                hasStarted = true;
                break;
            }
        }

        if (!hasStarted) {
            ((OrderContract.View2) mView).setLoading(false);
            ((OrderContract.View2) mView).setSubmitEnabled(false);
            ((OrderContract.View2) mView).setPriceVisible(false);

            bookingData.getSelection().setSubmitEnabled(false);
        } else {
            ((OrderContract.View2) mView).setLoading(true);
            ((OrderContract.View2) mView).setSubmitEnabled(true);
            ((OrderContract.View2) mView).setPriceVisible(true);

            bookingData.getSelection().setSubmitEnabled(true);
        }
    }

    /**
     * Monthly counterpart: finds the frequency status whose frequency equals the current
     * frequency's date and enables submission only when that status is 1. Any missing piece or
     * unmatched frequency returns without changing the view.
     */
    private void updateMonthlyStatus() {
        if (frequency == null) {
            return;
        }

        if (bookingData == null) {
            return;
        }

        if (bookingData.getPreOrder() == null) {
            return;
        }

        if (bookingData.getPreOrder().getMonthlySchedule() == null) {
            return;
        }

        List<ScheduleMonthlyBean.FrequencyStatus> frequencyStatuses =
                bookingData.getPreOrder().getMonthlySchedule()
                        .getFrequencyStatuses();

        if (frequencyStatuses == null || frequencyStatuses.size() == 0) {
            return;
        }

        ScheduleMonthlyBean.FrequencyStatus targetStatus = null;
        for (ScheduleMonthlyBean.FrequencyStatus status : frequencyStatuses) {
            if (status.getFrequency().equals(frequency.getLineFrequencyDate())) {
                targetStatus = status;
                break;
            }
        }

        if (targetStatus == null) {
            return;
        }

        if (targetStatus.getStatus() != 1) {
            ((OrderContract.View2) mView).setLoading(false);
            ((OrderContract.View2) mView).setSubmitEnabled(false);
            ((OrderContract.View2) mView).setPriceVisible(false);

            bookingData.getSelection().setSubmitEnabled(false);
        } else {
            ((OrderContract.View2) mView).setLoading(true);
            ((OrderContract.View2) mView).setSubmitEnabled(true);
            ((OrderContract.View2) mView).setPriceVisible(true);

            bookingData.getSelection().setSubmitEnabled(true);
        }
    }

    /**
     * Stores the picked seat and, for day tickets, moves the schedules saved by showSeatChooser
     * into the selection so refreshSeatSelection can unlock the seat on them; clearing the field
     * attaches those schedules once.
     */
    @Subscribe
    public void onSeatNumberChanged(SeatNumberEvent event) {
        int seatNumber = event.getSeatNumber();
        bookingData.getSelection().setSeatNumber(seatNumber);

        if (schedules!=null) {
            bookingData.getSelection().setBusSchedules(schedules);
            schedules=null;
        }

        ((OrderContract.View2) mView).showTicketCount(event.getTicketCount());
    }

    @Subscribe
    public void onDayRefresh(DayRefreshEvent event) {
        refreshSeatSelection();
    }

    /**
     * An item binding also clears the held seat; a type of 1 re-checks the monthly status.
     */
    @Subscribe
    public void onHolderBound(FrequencyItemEvent event) {
        refreshSeatSelection();

        if (event.getType() == 1) {
            updateMonthlyStatus();
        }
    }

    /**
     * The seat is released before the frequency changes, so the unlock still uses the old
     * frequency; a null frequency only clears the seat.
     */
    @Subscribe
    public void onFrequencySelected(LineFrequencyEvent event) {
        refreshSeatSelection(); //清除选中座位
        if (event.getFrequency() != null) {
            frequency = event.getFrequency();
            loadStations(frequency);

            if (bookingData != null && bookingData.getSelection() != null &&
                    bookingData.getSelection().getChoiceType() == 1) {
                updateMonthlyStatus();
            }
        }
    }

    /**
     * Stores the booking data that every other handler and picker reads.
     */
    @Subscribe
    public void onPreOrderEvent(BusOrderPresenter.PreOrderEvent event) {
        bookingData = event;
        if (bookingData.getPreOrder() != null) {
            PreOrderMulti preOrderMulti = bookingData.getPreOrder();
        }
    }

    /**
     * A stop event releases any held seat.
     */
    @Override
    public void onStopEvent(StopEvent event) {
        refreshSeatSelection();
    }

    /**
     * Item list updates drive the day-ticket submit state.
     */
    @Override
    public void onViewItemListEvent(ViewItemListEvent event) {
        updateScheduleStatus(event.getItems());
    }

    //----------私有方法
    private Observable<TicketSelection> buildSeatRequest() {
        // Validates the selection into a TicketSelection. Choice type 0 becomes a day request of
        // schedule ids; any other type becomes a month request needing the pre-order's monthly
        // schedule, line and a frequency whose monthly status is 1. Each failed check ends the
        // stream with a message for showError.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object value) {
                buildSelection((rx.Subscriber)value);
            }

            public void buildSelection(rx.Subscriber<? super TicketSelection> subscriber) {
                int choiceType = bookingData.getSelection().getChoiceType();
                LineFrequencyBean frequencyBean=bookingData.getSelection().getFrequency();
                if (frequencyBean == null) {
                    subscriber.onError(new Throwable("请选择乘坐班次！"));
                    return;
                }

                // This local shadows the frequency field, so validation uses the frequency stored
                // in the selection, not the one from the last LineFrequencyEvent.
                String frequency=frequencyBean.getLineFrequencyDate();
                TicketSelection selection = null;

                if (choiceType == 0) {
                    List<ScheduleBean> schedules = bookingData.getSelection().getSchedules();
                    if (schedules == null || schedules.size() == 0) {
                        subscriber.onError(new Throwable("请选择乘车日期！"));
                        return;
                    }

                    // Ids are read from this copy, so later changes to the selection's list do not
                    // alter the request.
                    List<ScheduleBean> scheduleBeans = new ArrayList<>();
                    scheduleBeans.addAll(schedules);
                    if (scheduleBeans.size() == 0) {
                        subscriber.onError(new Throwable("没有找到班车的调度信息！"));
                        return;
                    }
                    selection = new TicketSelection();
                    selection.setPeriod(TicketPeriod.Day);
                    List<String> scheduleIds = new ArrayList<>();
                    for (ScheduleBean scheduleBean : scheduleBeans) {
                        scheduleIds.add(scheduleBean.getLineScheduleId());
                    }
                    selection.setBusScheduleIds(scheduleIds);
                } else {
                    if (bookingData.getPreOrder() == null || bookingData.getPreOrder().getMonthlySchedule() == null
                            || bookingData.getPreOrder().getLineBean() == null) {
                        subscriber.onError(new Throwable("没有座位选择的信息"));
                        return;
                    }

                    ScheduleMonthlyBean monthlyBean = bookingData.getPreOrder().getMonthlySchedule();
                    // Separate from the bean check above: the bean can exist with a null date.
                    if (frequency == null) {
                        subscriber.onError(new Throwable("请先选择乘坐班次"));
                        return;
                    }
                    List<ScheduleMonthlyBean.FrequencyStatus> statusList = monthlyBean.getFrequencyStatuses();
                    if (statusList == null || statusList.size() == 0) {
                        subscriber.onError(new Throwable("月票没有可选择的班次"));
                        return;
                    }
                    ScheduleMonthlyBean.FrequencyStatus targetStatus = null;
                    for (ScheduleMonthlyBean.FrequencyStatus status : statusList) {
                        if (frequency.equals(status.getFrequency())) {
                            targetStatus = status;
                            break;
                        }
                    }
                    // Only status 1 allows choosing a seat for the month; an unmatched frequency
                    // fails the same way.
                    if (targetStatus == null || targetStatus.getStatus() != 1) {
                        subscriber.onError(new Throwable("该月票不可以进行选座"));
                        return;
                    }

                    LineBean mLineBean=bookingData.getPreOrder().getLineBean();
                    selection = new TicketSelection();
                    selection.setPeriod(TicketPeriod.Month);
                    selection.setLineId(mLineBean.getLineId());
                    selection.setYear(monthlyBean.getYear());
                    selection.setMonth(monthlyBean.getMonth());
                    selection.setFrequency(frequency);
                }

                if (selection == null) {
                    subscriber.onError(new Throwable("无有效的选座信息"));
                } else {
                    subscriber.onNext(selection);
                    subscriber.onCompleted();
                }
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Null-safe read of the selection's frequency; showSeatChooser uses it to skip opening the
     * chooser.
     */
    private LineFrequencyBean currentFrequency() {
        return bookingData == null || bookingData.getSelection() == null ? null : bookingData.getSelection().getFrequency();
    }

    /**
     * One seat-status request per submission. cancel() sets a flag and unsubscribes; both result
     * callbacks unsubscribe themselves and act only when the presenter is attached and the loader
     * not cancelled, so a replaced loader never opens a chooser or shows an error.
     */
    private class SeatStatusLoader {
        private TicketSelection request;
        private boolean         cancelled;
        private rx.Subscription subscription;

        private SeatStatusLoader(TicketSelection request) {
            this.request = request;
        }

        private void cancel() {
            cancelled = true;
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        /**
         * Day requests wrap each schedule id in a BusSchedulesMap; other periods copy year, month,
         * line id and frequency. A missing id list or line id ends the load silently.
         */
        private void load() {
            if (request == null) {
                return;
            }

            if (request.getPeriod() == TicketPeriod.Day) {
                List<String> scheduleIds = request.getBusScheduleIds();
                if (scheduleIds == null || scheduleIds.size() == 0) {
                    return;
                }

                SeatStatusForDayRequest daysRequest = new SeatStatusForDayRequest();
                List<BusSchedulesMap> items = new ArrayList<>();
                for (String scheduleId : scheduleIds) {
                    BusSchedulesMap scheduleBean = new BusSchedulesMap();
                    scheduleBean.setLineScheduleId(scheduleId);
                    items.add(scheduleBean);
                }
                daysRequest.setScheduleIds(items);
                subscription = dataManager.getSeatsStatus(daysRequest)
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object value) {
                                onSeatsLoaded((SeatsStatusForDayAndMonthResponse)value);
                            }

                            public void onSeatsLoaded(SeatsStatusForDayAndMonthResponse data) {

                                // Releases the subscription once the single result arrives.
                                if (subscription != null && !subscription.isUnsubscribed()) {
                                    subscription.unsubscribe();
                                }
                                if (!detached && !cancelled) {
                                    showSeatChooser(data);
                                }
                            }
                        }, new rx.functions.Action1() {
                            @Override
                            public void call(Object value) {
                                onSeatsError((Throwable)value);
                            }

                            public void onSeatsError(Throwable e) {
                                if (subscription != null && !subscription.isUnsubscribed()) {
                                    subscription.unsubscribe();
                                }
                                // Errors after a detach or cancel are dropped silently.
                                if (detached || cancelled) {
                                    return;
                                }
                                e.printStackTrace();
                                if (mView != null) {
                                    ((OrderContract.View2) mView).showError(e.getMessage());
                                }
                            }
                        });
            } else {
                // Every period other than Day is handled as monthly.
                if (TextUtils.isEmpty(request.getLineId())) {
                    return;
                }
                SeatForMonthRequest monthRequest = new SeatForMonthRequest();
                monthRequest.setYear(request.getYear());
                monthRequest.setMonth(request.getMonth());
                monthRequest.setLineId(request.getLineId());
                monthRequest.setFrequency(request.getFrequency());
                subscription = dataManager.getSeatsStatus(monthRequest)
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object value) {
                                onSeatsLoaded((SeatsStatusForDayAndMonthResponse)value);
                            }

                            public void onSeatsLoaded(SeatsStatusForDayAndMonthResponse data) {
                                if (subscription != null && !subscription.isUnsubscribed()) {
                                    subscription.unsubscribe();
                                }
                                if (!detached && !cancelled) {
                                    // Passes the request's own line id and frequency, so the
                                    // chooser matches what was submitted even if presenter state
                                    // has changed since.
                                    showMonthSeatChooser(data,request.getLineId(),request.getFrequency());
                                }
                            }
                        }, new rx.functions.Action1() {
                            @Override
                            public void call(Object value) {
                                onSeatsError((Throwable)value);
                            }

                            public void onSeatsError(Throwable e) {
                                if (subscription != null && !subscription.isUnsubscribed()) {
                                    subscription.unsubscribe();
                                }
                                if (detached || cancelled) {
                                    return;
                                }
                                e.printStackTrace();
                                if (mView != null) {
                                    ((OrderContract.View2) mView).showError(e.getMessage());
                                }
                            }
                        });
            }
        }
    }
}
