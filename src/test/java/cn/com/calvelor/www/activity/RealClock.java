package cn.com.calvelor.www.activity;

import cn.com.calvelor.www.data.remote.RetrofitHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Set;
import java.util.TimeZone;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Lets the app's clock run with the wall clock, as on a device. Robolectric's clock stands still
 * while the main looper runs, so a view that animates by re-posting itself until its Scroller is
 * done (the pull-to-refresh header of the app's lists) would never finish. The device's local time for
 * the run is set by DeviceTime. After the test, the screens it left open are closed.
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

    /**
     * The device's clock for the whole test run (surefire's listener): its local time is 08:05 when the run
     * starts, whatever the machine's zone. The app reads System.currentTimeMillis, which stays the wall clock,
     * in the device's time zone, so the zone is set (within 12 hours of UTC); the backend stand-in keeps its
     * lines' local times in the same zone. At 08:05 B1's 07:30 trip can be checked (until 08:40) and both
     * shuttle lines run (S2 08:00-10:30). It is set once, before any test: the app keeps formats made in the
     * zone of their time in static fields, which outlive a test class as a process outlives a zone change.
     */
    public static final class DeviceTime extends RunListener {
        public static final LocalTime START = LocalTime.of(8, 5);

        @Override
        public void testRunStarted(Description description) {
            long utcMinute = System.currentTimeMillis() / 60000 % (24 * 60);
            int minutes = Math.floorMod(START.toSecondOfDay() / 60 - utcMinute + 12 * 60, 24 * 60) - 12 * 60;
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
        }
    }

    /**
     * Lets the requests still in flight on the newer screens' Volley queue (RetrofitHelper keeps one for the
     * run) finish: a request left unfinished, its answer dropped with the main looper, would park the same
     * request of a later test behind it for ever.
     */
    private static void inFlightFinish() {
        try {
            // a request is queued from RxJava's io threads, a moment after the tap that sends it
            Steps.pass(50);
            Field held = RetrofitHelper.class.getDeclaredField("requestQueue");
            held.setAccessible(true);
            Object queue = held.get(null);
            if (queue == null) {
                return;
            }
            Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue);
            Steps.until("the requests in flight", () -> {
                synchronized (requests) {
                    return requests.isEmpty();
                }
            });
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        // Robolectric drops what the main looper still holds when a test ends; a device runs it in the next
        // frame. Butterknife's click guard (one flag for the whole run) is lifted by such a post after each tap,
        // so a test ending right after a guarded tap would leave every guarded button dead for the tests after.
        ShadowLooper.idleMainLooper();
        inFlightFinish();
        Steps.closeAll();
        Thread t = ticker;
        ticker = null;
        t.interrupt();
    }
}
