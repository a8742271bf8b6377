/*
 * Wraps an RxJava timer or interval so that a listener runs on the Android main thread. The one
 * Subscription field is the only running state, so start() always stops first and stop()
 * unsubscribes and clears it. A once timer emits a single time after period milliseconds. A loop
 * timer emits after period and then again every period.
 */
package cn.com.calvelor.www.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A timer on the main thread: a once timer ticks one time after the period, a loop timer ticks
 * every period until stopped. start() restarts a timer that is running.
 */
public class RxTimer {

    public enum RxTimerType {
        once,
        loop
    }

    public interface OnRxTimerTickListener {
        void onRxTimerTick();
    }

    private final RxTimerType type;
    /**
     * The period in milliseconds, used both as the first delay and as the spacing between loop
     * ticks.
     */
    private final int period;
    private Subscription subscription;

    public RxTimer(int period) {
        this(RxTimerType.once, period);
    }

    public RxTimer(RxTimerType type, int period) {
        this.type = type;
        this.period = period;
    }

    public void start(final OnRxTimerTickListener listener) {
        // Stopping first keeps at most one subscription per timer, so calling start() a second
        // time replaces the ticks instead of doubling them.
        stop();
        Observable<Long> ticks = type == RxTimerType.loop
                ? Observable.interval(period, period, TimeUnit.MILLISECONDS)
                : Observable.timer(period, TimeUnit.MILLISECONDS);
        // timer and interval emit on RxJava's computation scheduler by default, so observeOn moves
        // the listener call to the main thread.
        subscription = ticks.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        if (listener != null) {
                            listener.onRxTimerTick();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public void stop() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The field is cleared even when the subscription was already unsubscribed, as after a
        // once timer completes, so repeated stop() calls do nothing.
        subscription = null;
    }
}
