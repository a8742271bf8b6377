/*
 * Drives a bus ticket pre-order screen. It fetches a pre-order for a chosen date, keeps the user's
 * picks in a ScheduleSelection, recomputes the fare and renders it as HTML, and turns the picks
 * into either a PaymentFormInfo sent to the contract service or a TicketSelection handed to
 * TicketSelectionTask. The selection calls back into the presenter and posts event-bus events
 * whenever schedules, ticket number or frequency change. The presenter registers on the event bus
 * when attached and unregisters when detached. A detached flag stops late network callbacks from
 * touching the view, and submitEnabled blocks repeated submits until an error or a timer tick
 * re-enables them.
 */
package cn.com.calvelor.www.booking.seat;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.booking.seat.PreOrderContract.PreOrderPresenter;
import cn.com.calvelor.www.booking.seat.PreOrderContract.PreOrderView;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.model.BusSchedulesMap;
import cn.com.calvelor.www.data.model.DeptAndDestStationInfo;
import cn.com.calvelor.www.data.model.LineFrequencyBean;
import cn.com.calvelor.www.data.model.LinePriceRuleBean;
import cn.com.calvelor.www.data.model.PaymentFormInfo;
import cn.com.calvelor.www.data.model.PreOrderMulti;
import cn.com.calvelor.www.data.model.ScheduleBean;
import cn.com.calvelor.www.data.model.ScheduleMonthlyBean;
import cn.com.calvelor.www.http.response.ContractResponse;
import cn.com.calvelor.www.ui.event.TextEvent;
import cn.com.calvelor.www.ui.event.TextEventHandler;
import cn.com.calvelor.www.ui.hollobus.TicketPeriod;
import cn.com.calvelor.www.ui.hollobus.TicketSelection;
import cn.com.calvelor.www.ui.hollobus.TicketSelectionTask;
import cn.com.calvelor.www.ui.hollobus.activity.BusPaymentMethodActivity;
import cn.com.calvelor.www.ui.hollobus.event.FrequencyItemEvent;
import cn.com.calvelor.www.ui.hollobus.event.LineFrequencyEvent;
import cn.com.calvelor.www.ui.hollobus.event.ScheduleChangedEvent;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.PriceFormatUtils;
import cn.com.calvelor.www.util.RxTimer;

import rx.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class BusOrderPresenter extends RxPresenter implements PreOrderPresenter, TextEventHandler {

    /**
     * Source of pre-order and contract requests, and owner of the progress dialog shown while they
     * run.
     */
    private BusDataManager dataManager;

    private PreferencesHelper preferencesHelper;

    /**
     * Last pre-order passed to setPreOrder, null until the first successful fetch. The price and
     * form builders return early or fail while it is null.
     */
    private PreOrderMulti preOrder;

    /**
     * A single draft is created in the constructor and shared by reference with event subscribers
     * through PreOrderEvent. Its setters call back into this presenter.
     */
    private OrderDraft selection;

    /**
     * Reused for every contract start. Its tick is what sets submitEnabled back to true after a
     * successful contract response.
     */
    private RxTimer timer;

    /**
     * Holds only the latest selectDate fetch so that detachView can cancel it. The contract
     * request is not stored here and is guarded by detached instead.
     */
    private rx.Subscription subscription;
    /**
     * Set once in detachView and never cleared. The contract callbacks check it so they do not
     * open screens or show errors for a view that is gone.
     */
    private boolean detached;

    /**
     * Gate for clearSelection. It is false from the moment a submit starts until an error handler
     * or the timer tick sets it back, so repeated taps send only one request.
     */
    private boolean submitEnabled = true;
    /**
     * Form from the most recent successful buildPaymentForm. onTextEvent reads it to save the
     * chosen stations and skips saving while it is null.
     */
    private PaymentFormInfo paymentFormInfo;


    @Override
    public void attachView(BaseContractView view, Context context) {
        // The cast requires a PreOrderView; any other view type throws ClassCastException here.
        bindViewContext((PreOrderView) view, context);
    }

    @Inject
    public BusOrderPresenter(BusDataManager dataManager, PreferencesHelper preferencesHelper) {
        this.dataManager = dataManager;
        this.preferencesHelper = preferencesHelper;
        // The selection starts with scheduleIndex -1, so buildScheduleRequest emits nothing until
        // setPassengerCount supplies a non-negative value.
        selection = new ScheduleSelection();
        timer = new RxTimer(1000);
    }

    /**
     * Posted after each new pre-order so subscribers receive both the data and the live draft they
     * can write picks back into.
     */
    public class PreOrderEvent {
        private PreOrderMulti preOrder;
        private OrderDraft selection;

        public PreOrderEvent(PreOrderMulti preOrder, OrderDraft selection) {
            this.preOrder = preOrder;
            this.selection = selection;
        }

        public PreOrderMulti getPreOrder() {
            return preOrder;
        }

        public OrderDraft getSelection() {
            return selection;
        }
    }

    /**
     * Starts the re-enable timer before opening the payment method screen. The submit gate opens
     * again once the timer ticks, whether or not payment follows.
     */
    private void startPaymentMethod(ContractResponse contractResponse) {
        timer.start(new RxTimer.OnRxTimerTickListener() {
            @Override
            public void onRxTimerTick() {
                submitEnabled = true;
            }
        });
        BusPaymentMethodActivity.a(mContext, contractResponse);
    }

    /**
     * Each attach registers this presenter on the event bus; the registration is undone in
     * detachView.
     */
    public void bindViewContext(PreOrderView view, Context context) {

        // 注册事件总线
        EventBusUtil.register(this);

        super.attachView(view, context);
    }

    /**
     * Marks the presenter detached before the base class drops the view, so contract callbacks
     * that arrive later skip their work.
     */
    @Override
    public void detachView() {

        // 解除事件总线
        EventBusUtil.unregister(this);

        // 标记Presenter为已销毁
        detached = true;

        // 分离View时取消网络请求
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.detachView();
    }

    /**
     * Persists the line, frequency and station ids of the last submitted form through
     * saveDeptAndDestStation, then closes the screen. mContext must be an Activity, or the cast in
     * the timer callback throws.
     */
    @Override
    public void onTextEvent(TextEvent event) {
        if (paymentFormInfo != null) {
            DeptAndDestStationInfo destStation = new DeptAndDestStationInfo();
            destStation.setType(0);
            destStation.setLineId(paymentFormInfo.getLineId());
            destStation.setFrequency(paymentFormInfo.getFrequency());
            destStation.setDetpStationId(paymentFormInfo.getDepartId());
            destStation.setDestStationId(paymentFormInfo.getDestId());
            dataManager.saveDeptAndDestStation(destStation);
        }
        // 延时300毫秒后关闭当前页面
        new RxTimer(300).start(
                new RxTimer.OnRxTimerTickListener() {
                    @Override
                    public void onRxTimerTick() {
                        ((Activity) mContext).finish();
                    }
                });
    }

    /**
     * Wraps one createContractMulti call for a single form. On success it hands over to the
     * payment screen; on error it closes the dialog opened here and reopens the submit gate.
     */
    private class ContractCreator {

        private PaymentFormInfo paymentFormInfo;

        private ContractCreator(PaymentFormInfo paymentFormInfo) {
            this.paymentFormInfo = paymentFormInfo;
        }

        private void createContract() {
            dataManager.showProcessDialog(mContext);
            dataManager.createContractMulti(paymentFormInfo).subscribe(new rx.functions.Action1<ContractResponse>() {
                @Override
                public void call(ContractResponse contractResponse) {
                    // This subscription is never cancelled, so callbacks can arrive after
                    // detachView; the flag keeps them away from mContext.
                    if (!detached) {
                        startPaymentMethod(contractResponse);
                    }
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (!detached) {
                        handleNetworkThrowable(throwable);
                        dataManager.dismissProcessDialog();
                        // Reopens submit so the user can retry after a failed contract request.
                        submitEnabled = true;
                    }
                }
            });
        }
    }

    /**
     * Turns the current draft into a TicketSelection and runs a TicketSelectionTask with it. When
     * a requirement is missing, buildScheduleRequest emits nothing, so neither callback runs.
     */
    @Override
    public void submitOrder() {
        buildScheduleRequest().subscribe
                (new rx.functions.Action1<TicketSelection>() {
                     @Override
                     public void call(TicketSelection request) {
                         // Runs on an io thread because buildScheduleRequest observes on
                         // Schedulers.io.
                         TicketSelectionTask task = new TicketSelectionTask(request);
                         task.execute();
                     }
                 },
                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors are only printed here; nothing reaches the view.
                                if (throwable != null) {
                                    throwable.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Submits the draft by building a PaymentFormInfo and, when validation passes, creating a
     * contract. While submitEnabled is false the call does nothing.
     */
    @Override
    public void clearSelection() {
        if (submitEnabled) {
            submitEnabled = false;
            buildPaymentForm().subscribe(new rx.functions.Action1<PaymentFormInfo>() {
                                     @Override
                                     public void call(PaymentFormInfo paymentFormInfo) {
                                         // Kept so that onTextEvent can save the stations of this
                                         // submission.
                                         BusOrderPresenter.this.paymentFormInfo = paymentFormInfo;
                                         ContractCreator contractCreator = new ContractCreator(paymentFormInfo);
                                         contractCreator.createContract();
                                     }
                                 },
                    new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Validation failures from buildPaymentForm arrive here with a
                            // user-facing message, which is shown as is.
                            submitEnabled = true;
                            ((PreOrderView) mView).showError(throwable.getMessage());
                            submitEnabled = true;
                        }
                    });
        }
    }

    /**
     * A null or empty date stops before any request and shows an error string instead.
     */
    @Override
    public void selectDate(String date) {
        if (TextUtils.isEmpty(date)) {
            ((PreOrderView) mView).showError(mContext.getResources().getString(R.string.hollobus_toast_text_4));
            return;
        }

        dataManager.showProcessDialog(mContext);

        // Only this latest request is kept for cancellation in detachView.
        subscription = dataManager.getPreOrderMulti(date).subscribe(new rx.functions.Action1<PreOrderMulti>() {
                                                                @Override
                                                                public void call(PreOrderMulti preOrder) {
                                                                    dataManager.dismissProcessDialog();
                                                                    setPreOrder(preOrder);
                                                                }
                                                            },
                new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleNetworkThrowable(throwable);
                        dataManager.dismissProcessDialog();
                    }
                });
    }


    /**
     * A null pre-order is ignored entirely, and the previous one stays in use.
     */
    @Override
    public void setPreOrder(PreOrderMulti preOrder) {
        if (preOrder != null) {
            if (preOrder.getLineBean() != null && preOrder.getLineBean() != null) {
                // Line status 3 puts the view in its loading state and disables submit with the
                // text_12 label. Any other status clears loading and enables submit with text_13.
                if (preOrder.getLineBean().getStatus() == 3) {
                    ((PreOrderView) mView).setLoading(true);
                    ((PreOrderView) mView).setSubmitEnabled(false, R.string.common_payment_method_text_12);
                } else {
                    ((PreOrderView) mView).setLoading(false);
                    ((PreOrderView) mView).setSubmitEnabled(true, R.string.common_payment_method_text_13);
                }
            }
            this.preOrder = preOrder;
            // Subscribers get the new data together with the same selection instance, so picks
            // made afterwards flow back through the draft's setters.
            EventBusUtil.post(new PreOrderEvent(preOrder, selection));
            ((PreOrderView) mView).setSelectedCount(0);
            // Count and fare restart at zero until schedules are picked again.
            showTicketPrice(0D);
        }
    }

    /**
     * Formats with PriceFormatUtils and renders through Html.fromHtml so the colour and size tags
     * take effect in the view.
     */
    private void showTicketPrice(double price) {
        String priceDesc = PriceFormatUtils.formatPrice(price);

        String html = buildPriceHtml(priceDesc);
        ((PreOrderView) mView).showPriceText(Html.fromHtml(html));
    }

    /**
     * Example: a formatted price of 12.50 yields a grey label followed by 12.50 in orange,
     * enlarged twice by the nested big tags. The yuan sign sits inside the same orange font.
     */
    private String buildPriceHtml(String price) {
        StringBuilder priceBuilder = new StringBuilder();
        priceBuilder.append("<font color='#fcb131'>");
        priceBuilder.append("<big><big>");
        priceBuilder.append(price);
        priceBuilder.append("</big></big>");
        priceBuilder.append("元");
        priceBuilder.append("</font>");

        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        builder.append("<body>");
        builder.append("<font color='#666666'>票价 </font>");
        builder.append(priceBuilder.toString());
        builder.append("</body>");
        builder.append("</html>");

        return builder.toString();
    }

    @Override
    public String getStartStation() {
        // 返回当前登录用户ID
        return preferencesHelper.getStringValue("account_uid");
    }

    /**
     * Returns the line id, or null when no pre-order or line is loaded.
     */
    @Override
    public String getEndStation() {
        if (preOrder != null && preOrder.getLineBean() != null) {
            return preOrder.getLineBean().getLineId();
        }
        return null;
    }

    /**
     * Returns the line name, or an empty string rather than null when nothing is loaded.
     */
    @Override
    public String getDate() {
        if (preOrder != null && preOrder.getLineBean() != null) {
            return preOrder.getLineBean().getLineName();
        }
        return "";
    }


    /**
     * With no pre-order or line this does nothing. With no schedules it shows zero at once.
     * Otherwise the counting and pricing run on an io thread and the result is shown on the main
     * thread.
     */
    private void recalculatePrice() {
        if (preOrder == null || preOrder.getLineBean() == null) {
            return;
        }

        final List<ScheduleBean> schedules = selection.getSchedules();
        if (schedules == null || schedules.size() == 0) {
            ((PreOrderView) mView).setSelectedCount(0);
            showTicketPrice(0D);
            return;
        }

        ((PreOrderView) mView).setSelectedCount(schedules.size());

        Observable.create(new Observable.OnSubscribe<Double>() {
            @Override
            public void call(rx.Subscriber<? super Double> sub) {
                // Only Calendar.MONTH is compared, so the year is ignored. A schedule in this
                // month of another year counts as current, and every other month counts as next.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int startMonth = calendar.get(Calendar.MONTH);
                int nextCount = 0;
                int currentCount = 0;
                for (int i = 0; i < schedules.size(); i++) {
                    // Schedule dates are in seconds and are scaled to milliseconds. Example: today
                    // in March, three March dates and one April date give currentCount 3 and
                    // nextCount 1.
                    calendar.setTimeInMillis(schedules.get(i).getLineScheduleDate() * 1000L);
                    int month = calendar.get(Calendar.MONTH);
                    if (startMonth == month) {
                        currentCount++;
                    } else {
                        nextCount++;
                    }
                }
                sub.onNext(calculateTicketPrice(currentCount, nextCount));
                sub.onCompleted();
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<Double>() {
                    @Override
                    public void call(Double price) {
                        showTicketPrice(price);
                    }
                });
    }

    /**
     * Validates the draft and builds the contract form on an io thread, then delivers it, or an
     * error with a user-facing message, on the main thread. A non-zero ticket number means a
     * monthly ticket, checked against the monthly schedule. Zero means day tickets, taken from the
     * bus schedule maps or derived from the selected schedules.
     */
    public Observable<PaymentFormInfo> buildPaymentForm() {
        return Observable.create(new Observable.OnSubscribe<PaymentFormInfo>() {
            @Override
            public void call(rx.Subscriber<? super PaymentFormInfo> sub) {
                List<BusSchedulesMap> schedulesMaps = selection.getBusSchedules();
                LineFrequencyBean frequencyBean = selection.getFrequency();
                // Frequency is checked before the ticket type, because both paths need it.
                if (frequencyBean == null) {
                    sub.onError(new Throwable("请选择乘坐的班次!"));
                    return;
                }
                String lineId = null;
                if (preOrder != null && preOrder.getLineBean() != null) {
                    lineId = preOrder.getLineBean().getLineId();
                }
                String frequency = frequencyBean.getLineFrequencyDate();
                int year = 0;
                int month = 0;
                if (selection.getTicketNum() != 0) {
                    if (preOrder == null || preOrder.getLineBean() == null || preOrder.getMonthlySchedule() == null) {
                        sub.onError(new Throwable("没有可用的月票数据!"));
                        return;
                    }

                    List<ScheduleMonthlyBean.FrequencyStatus> frequencyStatuses = preOrder.getMonthlySchedule().getFrequencyStatuses();
                    if (frequencyStatuses == null || frequencyStatuses.size() == 0) {
                        sub.onError(new Throwable("没有可用的月票班次调度!"));
                        return;
                    }

                    ScheduleMonthlyBean.FrequencyStatus status = null;
                    // The first status whose frequency equals the selected frequency date wins;
                    // later matches are ignored.
                    for (ScheduleMonthlyBean.FrequencyStatus freqStatus : frequencyStatuses) {
                        if (frequency.equals(freqStatus.getFrequency())) {
                            status = freqStatus;
                            break;
                        }
                    }

                    if (status == null) {
                        sub.onError(new Throwable("没有可用的月票班次调度!"));
                        return;
                    }

                    // Only status 1 allows the purchase; any other value rejects the form.
                    if (!(status.getStatus() == 1)) {
                        sub.onError(new Throwable("该月票不可购买!"));
                        return;
                    }
                    year = preOrder.getMonthlySchedule().getYear();
                    month = preOrder.getMonthlySchedule().getMonth();
                } else {
                    // Existing bus schedule maps take precedence. Only when there are none are
                    // maps built from the selected schedules, each carrying just the
                    // lineScheduleId.
                    if (schedulesMaps == null || schedulesMaps.size() == 0) {
                        List<ScheduleBean> schedules = filterSchedules(selection.getSchedules(), frequency);
                        if (schedules == null || schedules.size() == 0) {
                            sub.onError(new Throwable("请选择购票日期!"));
                            return;
                        }
                        // An empty non-null list from the draft is filled in place, so the draft's
                        // own list gains these maps.
                        if (schedulesMaps == null) {
                            schedulesMaps = new ArrayList<>();
                        }
                        for (ScheduleBean schedule : schedules) {
                            BusSchedulesMap schedulesMap = new BusSchedulesMap();
                            schedulesMap.setLineScheduleId(schedule.getLineScheduleId());
                            schedulesMaps.add(schedulesMap);
                        }
                    }
                }

                // Stations are checked after the ticket checks, so a missing ticket choice is
                // reported before a missing station.
                String departId = selection.getStartStation();
                if (TextUtils.isEmpty(departId)) {
                    sub.onError(new Throwable("请选择上车站点!"));
                    return;
                }

                String destId = selection.getEndStation();
                if (TextUtils.isEmpty(destId)) {
                    sub.onError(new Throwable("请选择下车站点!"));
                    return;
                }

                PaymentFormInfo paymentForm = new PaymentFormInfo();
                paymentForm.setSchedulesMaps(schedulesMaps);
                paymentForm.setFrequency(frequency);
                paymentForm.setDepartId(departId);
                paymentForm.setDestId(destId);
                // lineId can still be null here, because a missing line fails only the monthly
                // path.
                paymentForm.setLineId(lineId);
                paymentForm.setYear(year);
                paymentForm.setMonth(month);
                // The seat value is the draft's getStatus, which is the number set through
                // setPassengerCount, or -1 if it was never set.
                paymentForm.setSeat(selection.getStatus());

                sub.onNext(paymentForm);
                sub.onCompleted();
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Returns null when the list is null or empty or the frequency is empty. Otherwise it returns
     * a new list holding every schedule in order; the frequency is checked only for emptiness.
     */
    private List<ScheduleBean> filterSchedules(List<ScheduleBean> schedules, String frequency) {
        if (schedules == null || schedules.size() == 0 || TextUtils.isEmpty(frequency)) {
            return null;
        }
        List<ScheduleBean> resultSchedules = new ArrayList<>();
        for (int i = 0; i < schedules.size(); i++) {
            resultSchedules.add(schedules.get(i));
        }
        return resultSchedules;
    }

    /**
     * Sums the current-month and next-month fares. When the monthly rule flag is 1 and both a
     * price rule and a paid count are present, each month is priced by calculateTieredPrice with
     * that month's paid count and rules. In every other case each ticket costs the concessional
     * price. Example: price 10, currentCount 2 and nextCount 1 without the rule give 30.
     */
    private double calculateTicketPrice(int currentCount, int nextCount) {
        double price = 0D;

        if (preOrder != null) {
            // Relies on recalculatePrice, the only caller, having already returned when the line
            // is null.
            final double concessionalPrice = preOrder.getLineBean().getConcessionalRatePrice();

            double currentMonthPrice = 0D;
            double nextMonthPrice = 0D;

            if (preOrder.getApplyMonthlyPriceRule() == 1) {
                if (currentCount != 0) {
                    if (preOrder.getMonthPriceRule() == null || preOrder.getPaiedTicketCountBean() == null) {
                        currentMonthPrice += currentCount * concessionalPrice;
                    } else {
                        currentMonthPrice += calculateTieredPrice(concessionalPrice, preOrder.getPaiedTicketCountBean().getCurrent(), currentCount, preOrder.getMonthPriceRule().getCurrent());
                    }
                }

                if (nextCount != 0) {
                    if (preOrder.getMonthPriceRule() == null || preOrder.getPaiedTicketCountBean() == null) {
                        nextMonthPrice += nextCount * concessionalPrice;
                    } else {
                        nextMonthPrice += calculateTieredPrice(concessionalPrice, preOrder.getPaiedTicketCountBean().getNext(), nextCount, preOrder.getMonthPriceRule().getNext());
                    }
                }
            } else {
                nextMonthPrice += nextCount * concessionalPrice;
                currentMonthPrice += currentCount * concessionalPrice;
            }

            price = currentMonthPrice + nextMonthPrice;
        }
        return price;
    }

    /**
     * Walks the rules in list order. Each getEnd is the cumulative ticket count where that tier
     * stops, and getValue is a multiplier on the concessional price. Tickets already paid shift
     * the starting point, and tickets left after the last tier are charged at full price. Example:
     * price 10, paid 3, count 5, with rules end 5 value 0.9 and end 10 value 0.8. The first tier
     * takes 2 tickets for 18 and the second takes the remaining 3 for 24, a total of 42.
     */
    private double calculateTieredPrice(final double concessionalPrice, int paid, int count, List<LinePriceRuleBean> priceRules) {
        double result = 0D;

        if (priceRules == null || priceRules.size() == 0) {
            result = concessionalPrice * count;
        } else {
            for (LinePriceRuleBean pr : priceRules) {
                int start = paid;
                int end = paid;
                // A tier whose end is at or below the tickets already paid is skipped entirely.
                if (start < pr.getEnd()) {
                    end += (pr.getEnd() - start);
                    if (count <= end - start) {// 该阶梯能够全部容纳
                        result += pr.getValue() * (count * concessionalPrice);
                        count = 0;
                        break;
                    }
                    count -= (end - start);
                    result += pr.getValue() * ((end - start) * concessionalPrice);
                    // Advances paid so the next tier starts where this one ended.
                    paid += end - start;
                }
            }

            // Tickets beyond the last tier's end are charged without a multiplier.
            if (count > 0) {
                result += count * concessionalPrice;
            }
        }
        return result;
    }

    /**
     * Emits at most one TicketSelection. When the pre-order, the status or a needed id is missing,
     * it returns without calling onNext, onError or onCompleted, so the subscriber receives
     * nothing.
     */
    private Observable<TicketSelection> buildScheduleRequest() {
        return Observable
                .create(new Observable.OnSubscribe<TicketSelection>() {
                    @Override
                    public void call(rx.Subscriber<? super TicketSelection> sub) {
                        if (preOrder == null) {
                            return;
                        }

                        int status = selection.getStatus();
                        // The draft starts at -1, so setPassengerCount must have supplied a value
                        // first.
                        if (status < 0) {
                            return;
                        }

                        TicketSelection request = null;

                        // Ticket number 0 selects a day ticket built from the non-empty bus
                        // schedule ids. Any other value selects a monthly ticket for the loaded
                        // year and month.
                        if (selection.getTicketNum() == 0) {
                            List<BusSchedulesMap> schedules = selection.getBusSchedules();
                            if (schedules == null || schedules.size() == 0) {
                                return;
                            }

                            List<String> busScheduleIds = new ArrayList<>();
                            for (BusSchedulesMap schedulesMap : schedules) {
                                // Maps without a bus schedule id are dropped; if none remain,
                                // nothing is emitted.
                                if (!TextUtils.isEmpty(schedulesMap.getBusScheduleId())) {
                                    busScheduleIds.add(schedulesMap.getBusScheduleId());
                                }
                            }

                            if (busScheduleIds.size() == 0) {
                                return;
                            }

                            request = new TicketSelection();
                            request.setPeriod(TicketPeriod.Day);
                            request.setSeat(status);
                            request.setBusScheduleIds(busScheduleIds);
                        } else {
                            if (preOrder.getMonthlySchedule() == null
                                    || preOrder.getLineBean() == null
                                    || TextUtils.isEmpty(preOrder.getLineBean().getLineId())
                                    || selection.getFrequency() == null
                                    || TextUtils.isEmpty(selection.getFrequency().getLineFrequencyDate())) {
                                return;
                            }

                            request = new TicketSelection();
                            request.setPeriod(TicketPeriod.Month);
                            request.setSeat(status);
                            request.setLineId(preOrder.getLineBean().getLineId());
                            request.setYear(preOrder.getMonthlySchedule().getYear());
                            request.setMonth(preOrder.getMonthlySchedule().getMonth());
                            request.setFrequency(selection.getFrequency().getLineFrequencyDate());
                        }

                        if (request != null) {
                            sub.onNext(request);
                            sub.onCompleted();
                        }
                    }

                })
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Holds the user's picks. setPassengerCount stores the value read back by getStatus,
     * setLineName the one read by getStartStation, and setStartStation the one read by
     * getEndStation.
     */
    public class ScheduleSelection implements OrderDraft {
        /**
         * Ticket number. In buildPaymentForm and buildScheduleRequest, 0 means day tickets and any
         * other value means monthly tickets.
         */
        private int selectedIndex;
        /**
         * Stays -1 until setPassengerCount is called, and is used as the seat value in both
         * requests.
         */
        private int scheduleIndex = -1;
        private String departId;
        private String destId;
        private List<ScheduleBean> schedules;
        private List<BusSchedulesMap> schedulesMaps;
        private LineFrequencyBean frequency;
        private ScheduleMonthlyBean.FrequencyStatus monthlyStatus;

        /**
         * Clears every pick except the ticket number and posts no events.
         */
        private void resetState() {
            scheduleIndex = -1;
            departId = null;
            destId = null;
            schedules = null;
            schedulesMaps = null;
            frequency = null;
            monthlyStatus = null;
        }

        @Override
        public void setPassengerCount(int count) {
            scheduleIndex = count;
        }

        @Override
        public void setLineName(String lineName) {
            departId = lineName;
        }

        @Override
        public String getStartStation() {
            return departId;
        }

        @Override
        public void setStartStation(String startStation) {
            destId = startStation;
        }

        @Override
        public String getEndStation() {
            return destId;
        }

        @Override
        public void setSchedules(List<ScheduleBean> schedules) {
            // Storing schedules reprices at once, then tells subscribers that the schedules
            // changed.
            this.schedules = schedules;
            recalculatePrice();
            EventBusUtil.post(new ScheduleChangedEvent());
        }

        @Override
        public void setBusSchedules(List<BusSchedulesMap> schedules) {
            this.schedulesMaps = schedules;
        }

        @Override
        public List<BusSchedulesMap> getBusSchedules() {
            return schedulesMaps;
        }

        @Override
        public void setTicketNum(int index) {
            // Posts the event even when the index equals the previous one.
            selectedIndex = index;
            EventBusUtil.post(new FrequencyItemEvent(selectedIndex));
        }

        @Override
        public int getTicketNum() {
            return selectedIndex;
        }

        @Override
        public void setFrequency(LineFrequencyBean frequency) {
            this.frequency = frequency;
            EventBusUtil.post(new LineFrequencyEvent(frequency));
        }

        @Override
        public LineFrequencyBean getFrequency() {
            return frequency;
        }

        @Override
        public List<ScheduleBean> getSchedules() {
            return schedules;
        }

        @Override
        public int getStatus() {
            return scheduleIndex;
        }

        /**
         * Only updates the selected count in the view; getStatus keeps returning the value from
         * setPassengerCount.
         */
        @Override
        public void setStatus(int status) {
            ((PreOrderView) mView).setSelectedCount(status);
        }

        /**
         * The float widens to double for display; no recalculation happens.
         */
        @Override
        public void setPrice(float price) {
            showTicketPrice(price);
        }

        @Override
        public void setEnabled(boolean enabled) {
            ((PreOrderView) mView).setPriceVisible(enabled);
        }
    }
}
