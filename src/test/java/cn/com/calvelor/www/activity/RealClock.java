package cn.com.calvelor.www.activity;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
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
            int minutes = (int) Math.floorMod(START.toSecondOfDay() / 60 - utcMinute + 12 * 60, 24 * 60) - 12 * 60;
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
        }
    }

    @Override
    protected void after() {
        // Robolectric drops what the main looper still holds when a test ends; a device runs it in the next
        // frame. Butterknife's click guard (one flag for the whole run) is lifted by such a post after each tap,
        // so a test ending right after a guarded tap would leave every guarded button dead for the tests after.
        ShadowLooper.idleMainLooper();
        Steps.closeAll();
        Thread t = ticker;
        ticker = null;
        t.interrupt();
    }
}
