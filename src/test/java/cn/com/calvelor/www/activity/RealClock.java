package cn.com.calvelor.www.activity;

import java.time.Duration;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Lets the app's clock run with the wall clock, as on a device. Robolectric's clock stands still
 * while the main looper runs, so a view that animates by re-posting itself until its Scroller is
 * done (the pull-to-refresh header of the app's lists) would never finish.
 */
public final class RealClock extends ExternalResource {

    private volatile Thread ticker;

    @Override
    protected void before() {
        ticker = new Thread(() -> {
            long last = System.nanoTime();
            while (ticker != null) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.nanoTime();
                ShadowSystemClock.advanceBy(Duration.ofNanos(now - last));
                last = now;
            }
        }, "real-clock");
        ticker.setDaemon(true);
        ticker.start();
    }

    @Override
    protected void after() {
        Thread t = ticker;
        ticker = null;
        t.interrupt();
    }
}
