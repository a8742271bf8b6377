/*
 * Runs the bicycle and Bluetooth services of the newer screens under Robolectric, each started
 * with the intent the app itself hands the system, against a backend whose clock is fixed at noon.
 * A ride is saved on the device, and the location, lock-scan and contract-status services then
 * carry it from a followed position to a reported lock, an end screen and a paid charge. Further
 * tests start the beacon scan through a boot broadcast and hear a nearby beacon, including with
 * Bluetooth off or without advertising support. The last ones check the advertising service's data
 * and restarts. The helpers wait on the database, on the started-service queue and on the app's
 * event bus.
 */
package cn.com.calvelor.www.ui;

import static cn.com.calvelor.www.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.TestBackend;
import cn.com.calvelor.www.activity.RealClock;
import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.features.abeacon.ScanningEvent;
import cn.com.calvelor.www.features.abeacon.beaconscan.BeaconScanService;
import cn.com.calvelor.www.ui.event.ConnectedEvent;
import cn.com.calvelor.www.ui.hollobicycle.BicycleContractStatusService;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleLockedActivity;
import cn.com.calvelor.www.ui.hollobicycle.blelock.locklock.LockedService;
import cn.com.calvelor.www.ui.hollobicycle.blelock.services.LockDeviceScanService;
import cn.com.calvelor.www.ui.hollobicycle.service.UploadLocationSetvice;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.normenex.www.baidumap.BaiduLocationManager;

import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;

import device.BicycleLock;
import device.BleDevice;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import normenex.android.blelibrary.BleBeaconService;
import normenex.android.blelibrary.advertise.AdvertiseService;
import normenex.android.blelibrary.beacon.Beacon;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The newer version's bicycle services, each started as the host starts it: the ride's lock
 * found closed nearby (the lock stand-in advertising on the host's Bluetooth) and reported, the
 * ride's position followed, the contract status polled to the ride's end and charge; the beacon
 * scan at boot.
 */
@RunWith(RobolectricTestRunner.class)
public class BicycleTest {

    /**
     * The Robolectric application: intents are sent through it, and its shadow records the
     * services the app starts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final RealClock clock = new RealClock();

    @BeforeClass
    public static void backend() {
        // A fresh backend whose store clock is fixed at the same noon as the other newer-screen
        // tests, so ride times and charges come out the same on every run.
        TestBackend.fresh().store().setClock(NewerScreensTest.noon());
    }

    @After
    public void placeAsBefore() {
        // The fixed position set by the ride tests is cleared, so no later test gets it.
        System.clearProperty("baidu.location");
    }

    /**
     * Each call makes a new read of the ride kept in the database, waits for it to arrive and
     * returns it, so polling this helper sees later writes.
     */
    private static BicycleInfoBean kept(BicycleDataManager bicycles) throws InterruptedException {
        AtomicReference<BicycleInfoBean> kept = new AtomicReference<>();
        bicycles.getBicycleInfoFromDB().subscribe(kept::set);
        until("the kept ride", () -> kept.get() != null);
        return kept.get();
    }

    /** The intent the app started a service of this class with (waited for), as the system hands it to the service. */
    private Intent started(Class<?> service) throws InterruptedException {
        AtomicReference<Intent> found = new AtomicReference<>();
        until(service.getSimpleName() + " started", () -> {
            Intent started;
            while ((started = shadowOf((Application) context.getApplicationContext()).getNextStartedService()) != null) {
                if (service.getName().equals(started.getComponent().getClassName())) {
                    found.set(started);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    public void theClosedLockIsReportedAndTheRidesEndShowsItsCharge() throws Exception {
        // The signed-in main screen serves as the Context for the service intents below.
        Activity main = signedIn(context, "13800000000", "123456");
        // the ride (as the unlock, a screen not in the build, keeps it on the device), its status watched
        BicycleDataManager bicycles = BaseApplication.getAppComponent().bicycleDataManager();
        // The backend's ride for this account comes as JSON and is read into the bean the app
        // keeps.
        BicycleInfoBean ride = new Gson().fromJson(TestBackend.get().store().rideBicycle("13800000000"), BicycleInfoBean.class);
        // Saving the ride first is what lets the services find its contract and lock.
        bicycles.saveBicycleInfo(ride);
        Intent status = new Intent(main, BicycleContractStatusService.class);
        // The status service is driven by binding, so it is created and bound rather than started.
        Robolectric.buildService(BicycleContractStatusService.class, status).create().get().onBind(status);

        // riding: the position is followed
        System.setProperty("baidu.location", "39.999,116.482");
        Robolectric.buildService(UploadLocationSetvice.class,
                new Intent(main, UploadLocationSetvice.class).putExtra("contract_id", ride.getContractId())).create().startCommand(0, 1);
        until("the ride's position", () -> {
            try {
                // An exact double comparison works here because the latitude comes from the same
                // "39.999" literal.
                return kept(bicycles).getLocation().getLat() == 39.999;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        // 25 minutes on, the lock closed nearby is found and reported where the bicycle is
        TestBackend.get().store().advance(25 * 60_000L);
        // The lock advertises under the id of the ride's lock, which is the address the scan
        // service is given.
        BicycleLock lock = new BicycleLock(ride.getLockInfo().getId());
        lock.advertise(context);
        Robolectric.buildService(LockDeviceScanService.class,
                new Intent(main, LockDeviceScanService.class).putExtra("device_addr", ride.getLockInfo().getId())).create().startCommand(0, 1);
        // The scan service starts the locked service itself once it finds the lock; the test takes
        // that intent from the queue and runs the service with it, as the system would.
        Robolectric.buildService(LockedService.class, started(LockedService.class)).create().startCommand(0, 1);
        until("the lock reported", () -> TestBackend.get().store().rideLockedAt(ride.getContractId()) != null);
        // The lock must be reported at the last followed position, "39.999,116.482".
        assertEquals("39.999,116.482", TestBackend.get().store().rideLockedAt(ride.getContractId()));
        // Advertising stops here so the lock is not found by a later test.
        lock.stop();

        // back online, the status poll finds the locked ride: its end, its charge (one half hour, 1 元) paid
        EventBusUtil.post(new ConnectedEvent());
        // Peeking leaves the started activity on the queue for nextFromApp to take.
        until("the ride's end", () -> shadowOf((Application) context.getApplicationContext()).peekNextStartedActivity() != null);
        Activity locked = nextFromApp();
        assertEquals(BicycleLockedActivity.class, locked.getClass());
        // The confirm window comes after the screen; waiting for its text avoids tapping a button
        // that is not there yet.
        until("the lock window", () -> dialog().contains("确定"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bicycle_lock_confirm_btn));
        // A backend balance of 49.0 shows the one-yuan charge was paid.
        until("the charge paid", () -> TestBackend.get().store().balance("13800000000") == 49.0);
        // The account kept on the device must show the same balance, compared as a float with no
        // tolerance.
        assertEquals(49.0f, bicycles.getAccount().getBalance(), 0);
        // After the confirm the end screen closes itself.
        assertTrue(locked.isFinishing());
    }

    @Test
    public void theRidesPositionIsStillFollowedWhenTheSystemStartsTheServiceAgain() throws Exception {
        Activity main = signedIn(context, "13800000000", "123456");
        BicycleDataManager bicycles = BaseApplication.getAppComponent().bicycleDataManager();
        BicycleInfoBean ride = new Gson().fromJson(TestBackend.get().store().rideBicycle("13800000000"), BicycleInfoBean.class);
        bicycles.saveBicycleInfo(ride);
        Intent upload = new Intent(main, UploadLocationSetvice.class).putExtra("contract_id", ride.getContractId());
        ServiceController<UploadLocationSetvice> first = Robolectric.buildService(UploadLocationSetvice.class, upload).create();
        // onStartCommand is called directly so the test keeps the restart mode the service asks
        // for.
        int asked = first.get().onStartCommand(upload, 0, 1);

        // the process is killed during the ride (the location client and its listeners gone), and the system
        // starts the service again as it asked
        BaiduLocationManager.getInstance().removeAllListeners();
        System.setProperty("baidu.location", "40.002,116.485");
        // If the service asked for redelivery, the system gives it the same intent back with
        // START_FLAG_REDELIVERY; any other answer is taken here as a restart with a null intent
        // and flags 0.
        boolean redeliver = asked == Service.START_REDELIVER_INTENT;
        // A new instance built without an intent, with start id 2, as after the process was
        // killed.
        Robolectric.buildService(UploadLocationSetvice.class).create().get()
                .onStartCommand(redeliver ? upload : null, redeliver ? Service.START_FLAG_REDELIVERY : 0, 2);
        try {
            until("the ride's position", () -> {
                try {
                    return kept(bicycles).getLocation().getLat() == 40.002;
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
        } finally {
            // Listeners are removed even if the wait fails, so this service does not keep getting
            // positions in later tests.
            BaiduLocationManager.getInstance().removeAllListeners();
        }
    }

    /** Where the app's own bus hands on what the beacon scan heard. */
    public static final class Heard {
        /**
         * Volatile because the bus may write it on another thread while the wait reads it.
         */
        volatile String address;

        @Subscribe
        public void on(ScanningEvent event) {
            // Only the device address of the latest scan result is kept; earlier ones are
            // overwritten.
            address = event.getScanResult().getDevice().getAddress();
        }
    }

    /** The phone boots with the beacon advertising nearby; the beacon scan service is started: the address it hears. */
    private String heardAtBoot(BleDevice beacon) throws Exception {
        Heard heard = new Heard();
        // Registered before the boot broadcast, so no event sent after the scan starts is missed.
        EventBusUtil.register(heard);
        try {
            // The boot broadcast is what should make the app start the beacon scan service.
            context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            pass(100);
            // The scan service is run with the intent the app started it with, taken from the
            // started-service queue.
            Robolectric.buildService(BeaconScanService.class, started(BeaconScanService.class)).create().startCommand(0, 1);
            until("the beacon heard", () -> heard.address != null);
        } finally {
            // The listener is unregistered and the beacon stopped even when the wait fails, so
            // neither leaks into the next test.
            EventBusUtil.unregister(heard);
            beacon.stop();
        }
        return heard.address;
    }

    @Test
    public void theBeaconScanStartedAtBootHearsABeaconNearby() throws Exception {
        main(context);
        // The scan needs the phone to report Bluetooth LE support.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Address, name and service UUID of the beacon; the address is what the scan must report
        // back.
        BleDevice beacon = new BleDevice("5C:31:3E:00:11:22", "beacon", UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb"));
        beacon.advertise(context);
        assertEquals("5C:31:3E:00:11:22", heardAtBoot(beacon));
    }

    @Test
    public void theBeaconScanRunsOnAPhoneThatScansButCannotAdvertiseAndLeavesItsBluetoothOn() throws Exception {
        main(context);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // This phone cannot advertise; the scan must still hear the beacon.
        shadowOf(adapter).setIsMultipleAdvertisementSupported(false);
        BleDevice beacon = new BleDevice("5C:31:3E:00:11:25", "beacon", UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb"));
        beacon.advertise(context);
        assertEquals("5C:31:3E:00:11:25", heardAtBoot(beacon));
        // The scan must leave Bluetooth on.
        assertTrue(adapter.isEnabled());
    }

    /** A phone's Bluetooth as it is switched on: enable() returns at once, the adapter is on half a second later. */
    @Implements(BluetoothAdapter.class)
    public static class SwitchingOnBluetooth extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean enable() {
            // Only from a state that is neither on nor turning on; a second enable while switching
            // on posts no second change.
            if (getState() != BluetoothAdapter.STATE_ON && getState() != BluetoothAdapter.STATE_TURNING_ON) {
                setState(BluetoothAdapter.STATE_TURNING_ON);
                // Half a second later, on the main looper, the adapter goes on and the state
                // change is broadcast with previous and new state, as a phone does.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    setState(BluetoothAdapter.STATE_ON);
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                            .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON)
                            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
                }, 500);
            }
            // Returns true at once in every case, including when Bluetooth is already on.
            return true;
        }
    }

    @Test
    @Config(shadows = SwitchingOnBluetooth.class)
    public void theBeaconScanStartedAtBootWithBluetoothOffHearsABeaconOnceBluetoothIsOn() throws Exception {
        main(context);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BleDevice beacon = new BleDevice("5C:31:3E:00:11:24", "beacon", UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb"));
        beacon.advertise(context);
        // Waits until Bluetooth is on after the beacon starts advertising, before switching it off
        // below.
        until("Bluetooth on", adapter::isEnabled);
        // the user has switched Bluetooth off (and the phone has no LE scanning while it is off)
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        // With LE scanning unavailable while off, hearing the beacon requires the app to switch
        // Bluetooth on again.
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        assertEquals("5C:31:3E:00:11:24", heardAtBoot(beacon));
        // Bluetooth must be on after the beacon was heard.
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void theBeaconServiceBroadcastsTheDevicesItHears() throws Exception {
        main(context);
        AtomicReference<Beacon> heard = new AtomicReference<>();
        // The receiver reads the "beacon" extra as a Serializable Beacon from each result
        // broadcast.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.set((Beacon) intent.getSerializableExtra("beacon"));
            }
        }, new IntentFilter("normenex.ble.ACTION_BEACON_RESULT"));
        BleDevice beacon = new BleDevice("5C:31:3E:00:11:23", "beacon", UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb"));
        beacon.advertise(context);
        // This service is started directly with a plain intent, not through a boot broadcast.
        Robolectric.buildService(BleBeaconService.class, new Intent(context, BleBeaconService.class)).create().startCommand(0, 1);
        until("the beacon heard", () -> heard.get() != null);
        assertEquals("5C:31:3E:00:11:23", heard.get().getDeviceAddr());
        assertEquals("beacon", heard.get().getDeviceName());
        // Stops advertising so the beacon is not heard by a later test.
        beacon.stop();
    }

    @Test
    public void theAdvertisementCarriesItsServiceOnceWhenTheServiceIsCreatedAgain() throws Exception {
        main(context);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Advertising needs the adapter on.
        shadowOf(adapter).setEnabled(true);
        Intent advertise = new Intent(context, AdvertiseService.class);
        // The first instance is created, started and destroyed; the second is then created and
        // started with the same intent.
        Robolectric.buildService(AdvertiseService.class, advertise).create().startCommand(0, 1).destroy();
        Robolectric.buildService(AdvertiseService.class, advertise).create().startCommand(0, 1);
        // The data of the last advertising start, as recorded by the advertiser's shadow.
        AdvertiseData data = shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData();
        // A one-element list: the second creation must not add the service UUID a second time.
        assertEquals(Collections.singletonList(ParcelUuid.fromString("6892e14f-f430-4d9a-ac9c-4b1632e47274")), data.getServiceUuids());
    }

    /** The phone's LE advertiser: it counts the starts, refuses the first as when another app holds its only advertising instance, and reports the others started. */
    @Implements(BluetoothLeAdvertiser.class)
    public static class BusyAdvertiser extends ShadowBluetoothLeAdvertiser {
        /**
         * Static, so it counts across instances and keeps its value between tests; the test using
         * this shadow resets it first.
         */
        static int starts;

        @Implementation
        @Override
        protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
            // The super call records the settings and data before the outcome is reported.
            super.startAdvertising(settings, data, callback);
            // Only the first start is refused, with the too-many-advertisers error; every later
            // start reports success.
            if (++starts == 1) {
                callback.onStartFailure(AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS);
            } else {
                callback.onStartSuccess(settings);
            }
        }
    }

    @Test
    @Config(shadows = BusyAdvertiser.class)
    public void theAdvertisementStartsAgainWhenTheServiceIsStartedAgainAfterAFailedStartOrItsTimeout() throws Exception {
        main(context);
        // Reset because the count is static and may hold starts from an earlier test.
        BusyAdvertiser.starts = 0;
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // the app keeps one advertising per process, made with the Bluetooth of the test that first advertised:
        // this test has its own, and leaves the one before it in place
        Field kept = Class.forName("normenex.android.blelibrary.advertise.AdvertiseActuator").getDeclaredField("instance");
        kept.setAccessible(true);
        // The earlier instance is kept so the finally block can put it back.
        Object before = kept.get(null);
        // Cleared so a new instance is made with this test's shadowed advertiser.
        kept.set(null, null);
        try {
            Intent advertise = new Intent(context, AdvertiseService.class);
            ServiceController<AdvertiseService> service = Robolectric.buildService(AdvertiseService.class, advertise).create().startCommand(0, 1);
            // The first start command made exactly one start, the refused one.
            assertEquals(1, BusyAdvertiser.starts);
            // the start was refused: the next start command starts it
            service.startCommand(0, 2);
            assertEquals(2, BusyAdvertiser.starts);
            // while it runs, a start command starts no second one
            service.startCommand(0, 3);
            // Still two: a running advertisement is not started a second time.
            assertEquals(2, BusyAdvertiser.starts);
            // its 60 s are over and the system has ended it: the next start command starts it again
            ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
            service.startCommand(0, 4);
            // A third start shows the ended advertisement was started again.
            assertEquals(3, BusyAdvertiser.starts);
        } finally {
            // The earlier instance is restored even if an assertion fails.
            kept.set(null, before);
        }
    }
}
