package cn.com.calvelor.www.activity;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Lets the app's clock run with the wall clock, as on a device. Robolectric's clock stands still
 * while the main looper runs, so a view that animates by re-posting itself until its Scroller is
 * done (the pull-to-refresh header of the app's lists) would never finish. A test class can also set
 * the device's local time (localTime).
 */
public final class RealClock extends ExternalResource {

    private volatile Thread ticker;
    private static TimeZone machineZone;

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
     * Sets the device's clock so that its local time is now this time (to the minute), for a test class
     * (@BeforeClass, before TestBackend.fresh(); machineTime() in @AfterClass). The app reads
     * System.currentTimeMillis, which stays the wall clock, in the device's time zone, so the zone is set
     * (within 12 hours of UTC); the backend stand-in keeps its lines' local times in the same zone.
     */
    public static void localTime(LocalTime time) {
        if (machineZone == null) {
            machineZone = TimeZone.getDefault();
        }
        long utcMinute = System.currentTimeMillis() / 60000 % (24 * 60);
        int minutes = (int) Math.floorMod(time.toSecondOfDay() / 60 - utcMinute + 12 * 60, 24 * 60) - 12 * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
    }

    /** Puts the machine's time zone back after localTime. */
    public static void machineTime() {
        if (machineZone != null) {
            TimeZone.setDefault(machineZone);
            machineZone = null;
        }
    }

    @Override
    protected void after() {
        Thread t = ticker;
        ticker = null;
        t.interrupt();
    }
}
