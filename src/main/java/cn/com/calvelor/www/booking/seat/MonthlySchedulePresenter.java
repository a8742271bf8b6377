/*
 * Combines the pre-order event and a chosen line frequency, both delivered on the event bus, to
 * show monthly-ticket details and to update the order selection's price and status.
 * onPreOrderEvent only stores the holder. onLineSelected stores the frequency and triggers
 * loadMonthlySchedule, which finds the matching FrequencyStatus on an IO thread and hands a
 * ScheduleInfo to the view on the main thread. onFrequencySelected repeats that lookup for the
 * stored frequency and writes the result into the selection. Event order matters: a line selected
 * before any pre-order event shows nothing, and a later pre-order event does not trigger a reload.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.model.PreOrderMulti;
import cn.com.calvelor.www.data.model.ScheduleMonthlyBean;
import cn.com.calvelor.www.ui.hollobus.event.LineFrequencyEvent;
import cn.com.calvelor.www.ui.hollobus.event.PositionEvent;
import cn.com.calvelor.www.util.EventBusUtil;

import com.google.common.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;

import java.util.List;

import javax.inject.Inject;

/**
 * 月票选择
 */
public class MonthlySchedulePresenter extends RxPresenter
        implements DelegateContract.DelegateContractPresenter {

    /**
     * Written by the bus handlers and read both inside the IO-thread lookups and again on the main
     * thread when results arrive.
     */
    private BusOrderPresenter.PreOrderEvent orderHolder;
    /**
     * Frequency text from the last LineFrequencyEvent; it is null until one arrives and is
     * compared by equals against each status frequency.
     */
    private String frequency;

    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((DelegateContract.DelegateContractView) view, context);
    }

    @Inject
    public MonthlySchedulePresenter() {
    }

    /**
     * attachView casts to DelegateContractView before calling this, so the view stored in mView
     * always has that type when set through attachView.
     */
    public void bindView(DelegateContract.DelegateContractView view, Context context) {
        EventBusUtil.register(this);
        super.attachView(view, context);
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        super.detachView();
    }

    /**
     * The lookup runs on Schedulers.io() and its result is delivered on the Android main thread;
     * the returned subscription is discarded, so the lookup is not tied to the view's lifetime.
     */
    private void loadMonthlySchedule() {

        Observable.create(new Observable.OnSubscribe<ScheduleInfo>() {
            @Override
            public void call(Subscriber<? super ScheduleInfo> subscriber) {
                // 数据不完整时不发出完成通知
                if (orderHolder == null || orderHolder.getPreOrder() == null) {
                    return;
                }

                // TextUtils.isEmpty covers null as well, so a frequency not yet received also ends
                // here without any signal.
                if (TextUtils.isEmpty(frequency)) {
                    return;
                }

                PreOrderMulti preOrder = orderHolder.getPreOrder();
                if (preOrder.getMonthlySchedule() == null) {
                    return;
                }

                ScheduleMonthlyBean monthlyBean = preOrder.getMonthlySchedule();
                List<ScheduleMonthlyBean.FrequencyStatus> statuses = monthlyBean.getFrequencyStatuses();
                // A missing or empty status list completes without a value, so the view is not
                // called; unlike the returns above, this one does signal completion.
                if (statuses == null || statuses.size() == 0) {
                    subscriber.onCompleted();
                    return;
                }

                ScheduleMonthlyBean.FrequencyStatus status = null;

                // The first match wins: with statuses for frequencies A, B, A and a stored
                // frequency of A, the first entry is used.
                for (ScheduleMonthlyBean.FrequencyStatus tmp : statuses) {
                    if (frequency.equals(tmp.getFrequency())) {
                        status = tmp;
                        break;
                    }
                }

                ScheduleInfo info = null;
                if (status != null) {
                    info = new ScheduleInfo();
                    // Month-level fields come from the monthly bean, while price, status and
                    // frequency come from the matched status, so info.price is the per-frequency
                    // price and is separate from originPrice.
                    info.year = monthlyBean.getYear();
                    info.month = monthlyBean.getMonth();
                    info.days = monthlyBean.getDays();
                    info.desc = monthlyBean.getDesc();
                    info.originPrice = monthlyBean.getOriginPrice();
                    info.deadline = monthlyBean.getDeadline();
                    info.monthDiscountDesc = monthlyBean.getMonthDiscountDesc();
                    info.price = status.getPrice();
                    info.status = status.getStatus();
                    info.frequency = status.getFrequency();
                }

                // When no status matches, only completion is signalled, so showMonthlySchedule is
                // only ever called with a non-null info.
                if (info != null)
                    subscriber.onNext(info);

                subscriber.onCompleted();
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<ScheduleInfo>() {
                    @Override
                    public void call(ScheduleInfo info) {
                        // The view is read on the main thread at delivery time, not when the
                        // lookup started.
                        DelegateContract.DelegateContractView view = (DelegateContract.DelegateContractView) mView;
                        view.showMonthlySchedule(info);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure in the lookup is only printed; the view is not told, and
                        // nothing is shown.
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Read-only snapshot handed to the view. It has no setters, so only the enclosing presenter
     * fills its fields. As a non-static inner class, each instance keeps a reference to the
     * presenter.
     */
    public class ScheduleInfo {
        private int year;
        private int month;
        private int days;
        private String desc;
        private float originPrice;
        private String deadline;
        private String monthDiscountDesc;
        private float price;
        /**
         * Copied unchanged from the matched FrequencyStatus; onFrequencySelected treats the value
         * 1 differently from all others.
         */
        private int status;
        private String frequency;

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDays() {
            return days;
        }

        public String getDesc() {
            return desc;
        }

        public float getOriginPrice() {
            return originPrice;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getMonthDiscountDesc() {
            return monthDiscountDesc;
        }

        public float getPrice() {
            return price;
        }

        public int getStatus() {
            return status;
        }

        public String getFrequency() {
            return frequency;
        }
    }


    @Subscribe
    public void onPreOrderEvent(BusOrderPresenter.PreOrderEvent event) {
        // Only stores the event; it starts no lookup, so nothing is shown until the next
        // line-frequency event.
        this.orderHolder = event;
    }

    @Subscribe
    public void onLineSelected(LineFrequencyEvent event) {
        // Assumes the event carries a non-null line frequency; a null one throws here on the bus
        // thread before any lookup starts.
        this.frequency = event.getLineFrequency().getLineFrequencyDate();
        loadMonthlySchedule();
    }

    @Subscribe
    public void onFrequencySelected(final PositionEvent event) {
        // Runs the same lookup as loadMonthlySchedule but updates the selection instead of the
        // view; it is gated by the event position rather than by the frequency being empty.
        Observable
                .create(new Observable.OnSubscribe<ScheduleMonthlyBean.FrequencyStatus>() {
                    @Override
                    public void call(Subscriber<? super ScheduleMonthlyBean.FrequencyStatus> subscriber) {

                        // Each missing-data case here completes at once without a value, so the
                        // selection is left unchanged.
                        if (orderHolder == null || orderHolder.getPreOrder() == null || orderHolder.getSelection() == null) {
                            subscriber.onCompleted();
                            return;
                        }
                        PreOrderMulti preOrder = orderHolder.getPreOrder();
                        if (preOrder.getMonthlySchedule() == null) {
                            subscriber.onCompleted();
                            return;
                        }
                        int position = event.getPosition();
                        // Position 0 ends without an update, so the selection keeps its previous
                        // status and price; the position is used only in this check.
                        if (position == 0) {
                            subscriber.onCompleted();
                            return;
                        }

                        // Only null is rejected here, unlike the TextUtils.isEmpty check used in
                        // loadMonthlySchedule.
                        if (frequency == null) {
                            subscriber.onCompleted();
                            return;
                        }

                        ScheduleMonthlyBean monthlyBean = preOrder.getMonthlySchedule();
                        List<ScheduleMonthlyBean.FrequencyStatus> statuses = monthlyBean.getFrequencyStatuses();
                        if (statuses == null || statuses.size() == 0) {
                            // 没有班次状态时不发出完成通知
                            return;
                        }

                        // As in loadMonthlySchedule, the first status whose frequency equals the
                        // stored one is taken.
                        ScheduleMonthlyBean.FrequencyStatus status = null;
                        for (ScheduleMonthlyBean.FrequencyStatus tmp : statuses) {
                            if (frequency.equals(tmp.getFrequency())) {
                                status = tmp;
                                break;
                            }
                        }

                        if (status != null) {
                            subscriber.onNext(status);
                        }

                        subscriber.onCompleted();

                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<ScheduleMonthlyBean.FrequencyStatus>() {
                    @Override
                    public void call(ScheduleMonthlyBean.FrequencyStatus status) {
                        // orderHolder is read again on the main thread, so this is the holder
                        // current at delivery, which may not be the one checked during the lookup.
                        ReserveFormView selection = orderHolder.getSelection();
                        // Status 1 copies the matched price; any other value resets the selection.
                        // For example, status 2 with price 30.0 leaves the selection at status 0
                        // and price 0.0.
                        if (status.getStatus() == 1) {
                            selection.setStatus(1);
                            selection.setPrice(status.getPrice());
                        } else {
                            selection.setStatus(0);
                            selection.setPrice(0f);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable != null)
                            throwable.printStackTrace();
                    }
                });
    }


}
