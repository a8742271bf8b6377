package cn.com.calvelor.www;

import java.time.Duration;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Lets the app's clock run with the wall clock, as on a device. Robolectric's clock otherwise stands
 * still while the main looper runs: delayed answers (Volley's image batch, the advert timer) never come,
 * and a view that re-posts itself until its Scroller ends (the lists' pull-to-refresh header) never stops.
 */
public final class RunningClock extends ExternalResource {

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
        }, "running-clock");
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
