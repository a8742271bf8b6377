/*
 * Scans for one Bluetooth LE lock whose MAC address comes in the start intent, then hands the
 * found device to LockedService and stops itself. onCreate picks a scanner by API level. Each scan
 * callback goes to DeviceFilter, which keeps only results from the target address and queues them
 * in ScanHandler. ScanHandler takes one queued result every 500 ms on the RxJava io scheduler,
 * parses its advertisement record, and checks the service UUIDs against three built from the MAC.
 * On a match, onFindDevice stops the ticker and the scan before passing the device on and stopping
 * the service.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import cn.com.calvelor.www.ui.hollobicycle.blelock.locklock.LockedService;

import rx.Observable;
import rx.Subscription;

import normenex.android.blelibrary.BluetoothUtils;
import normenex.android.blelibrary.scan.ScanRecordData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description:蓝牙锁设备扫描服务
 */
public class LockDeviceScanService extends Service {

    private static final String TAG = "=========";
    /**
     * Set in onCreate to LegacyScanner below Lollipop and to LollipopScanner otherwise.
     */
    private ScanController mDeviceScanner;
    private ScanHandler mDeviceHandler;
    private DeviceFilter mDiscoverReceiver;
    /**
     * Set on the first valid start, so later start intents, even with another address, are ignored
     * until onDestroy clears it.
     */
    private boolean isScanning;

    /**
     * Receives each scan hit as device, signal strength and raw advertisement bytes.
     */
    public interface OnScanListener {
        void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);
    }

    /**
     * Hides which platform scan API is in use; startScan takes the listener that will get results.
     */
    interface ScanController {
        void startScan(OnScanListener listener);
        void stopScan();
    }

    /**
     * API 21 以下使用 LeScanCallback 扫描设备
     */
    private class LegacyScanner implements ScanController {
        private BluetoothAdapter adapter;

        private LegacyScanner(Context context) {
            adapter = BluetoothUtils.getAdapter(context.getApplicationContext());
        }

        private OnScanListener listener;

        /**
         * Hits without a device, name or address are dropped before they reach the listener.
         */
        private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
                if (device == null || device.getName() == null || "".equals(device.getName())
                        || device.getAddress() == null || "".equals(device.getAddress())) {
                    return;
                }
                if (listener != null) {
                    listener.onScanResult(device, i, bytes);
                }
            }
        };

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void startScan(OnScanListener listener) {
            // The listener is stored before the scan starts so the first callbacks already find
            // it.
            this.listener = listener;
            if (adapter != null) {
                adapter.startLeScan(leScanCallback);
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void stopScan() {
            // stopLeScan has to get the same callback object given to startLeScan, which is why
            // the callback is a field.
            if (adapter != null) {
                adapter.stopLeScan(leScanCallback);
            }
        }
    }

    /**
     * API 21 及以上优先使用 BluetoothLeScanner 扫描，取不到时退回 LeScanCallback
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class LollipopScanner implements ScanController {
        private BluetoothAdapter adapter;
        private BluetoothLeScanner leScanner;
        private OnScanListener listener;

        private LollipopScanner(Context context) {
            adapter = BluetoothUtils.getAdapter(context.getApplicationContext());
        }

        /**
         * Applies the same name and address filter as the legacy callback, then passes on the
         * result's RSSI and raw scan record bytes.
         */
        private ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (result == null || result.getDevice() == null) {
                    return;
                }
                if (TextUtils.isEmpty(result.getDevice().getName()) || TextUtils.isEmpty(result.getDevice().getAddress())) {
                    return;
                }
                if (listener != null) {
                    listener.onScanResult(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                }
            }
        };

        /**
         * Fallback callback, used only when the adapter gives no BluetoothLeScanner.
         */
        private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
                if (device == null || device.getName() == null || "".equals(device.getName())
                        || device.getAddress() == null || "".equals(device.getAddress())) {
                    return;
                }
                if (listener != null) {
                    listener.onScanResult(device, i, bytes);
                }
            }
        };

        @Override
        public void startScan(OnScanListener listener) {
            this.listener = listener;
            if (adapter != null) {
                // The scanner is kept in a field so stopScan knows which API was started.
                leScanner = adapter.getBluetoothLeScanner();
                if (leScanner != null) {
                    leScanner.startScan(scanCallback);
                } else {
                    adapter.startLeScan(leScanCallback);
                }
            }
        }

        @Override
        public void stopScan() {
            // If a BluetoothLeScanner was obtained, that scan is stopped; otherwise the fallback
            // startLeScan scan is stopped.
            if (leScanner != null) {
                leScanner.stopScan(scanCallback);
            } else if (adapter != null) {
                adapter.stopLeScan(leScanCallback);
            }
        }
    }

    /**
     * Carries one scan hit from the scan callback to the ticker.
     */
    private class ScanResultHolder {
        private BluetoothDevice device;
        private int rssi;
        private byte[] scanRecord;

        public BluetoothDevice getDevice() {
            return device;
        }

        public void setDevice(BluetoothDevice device) {
            this.device = device;
        }

        public int getRssi() {
            return rssi;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        public byte[] getScanRecord() {
            return scanRecord;
        }

        public void setScanRecord(byte[] scanRecord) {
            this.scanRecord = scanRecord;
        }
    }

    /**
     * 蓝牙设备处理：每 500ms 取出一条扫描结果并匹配锁的服务 UUID
     */
    private class ScanHandler {
        /**
         * Results are added from scan callbacks and removed on the io-scheduler tick, hence the
         * synchronized list; order is first in, first out.
         */
        private List<ScanResultHolder> pending = Collections.synchronizedList(new ArrayList<ScanResultHolder>());
        private Subscription subscription;
        private Observable<Long> ticker;
        private boolean scanning;

        private ScanHandler() {
            // interval only starts counting when subscribed, so creating the ticker here starts
            // nothing.
            ticker = Observable.interval(500, TimeUnit.MILLISECONDS, rx.schedulers.Schedulers.io());
        }

        private void enqueue(ScanResultHolder holder) {
            pending.add(holder);
        }

        /**
         * Clearing scanning lets a later start subscribe again and makes ticks that are already
         * running return early.
         */
        private void stop() {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            scanning = false;
        }

        private void start() {
            // The flag keeps a second start from adding a second subscription to the interval.
            if (!scanning) {
                scanning = true;
                subscription = ticker.subscribe(new rx.functions.Action1() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    public void call(Object o) {
                        // Catching the exception keeps one bad record from ending the
                        // subscription, since in RxJava an exception thrown in onNext ends the
                        // stream.
                        try {
                            handleTick((Long) o);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    public void handleTick(Long aLong) {
                        // A tick that was already on its way when stop ran does nothing.
                        if (!scanning) {
                            return;
                        }
                        // Only one result is handled per tick, at most two a second; with ten
                        // queued results the last is handled about five seconds later.
                        if (pending.size() > 0) {
                            ScanResultHolder holder = pending.remove(0);

                            ScanRecordData parseData = ScanRecordData.fromScanRecord(holder.getScanRecord());
                            // The holder is already removed, so a record without service UUIDs is
                            // just dropped.
                            if (parseData == null || parseData.getUuids() == null) {
                                return;
                            }
                            BluetoothDevice device = holder.getDevice();
                            parseData.setRssi(holder.getRssi());
                            parseData.setScanRecord(holder.getScanRecord());
                            parseData.setDeviceAddr(device.getAddress());
                            parseData.setDeviceName(device.getName());
                            Log.i(TAG, "==================================================");
                            Log.i(TAG, "====Device name: " + device.getName());
                            Log.i(TAG, "====Device address: " + device.getAddress());
                            Log.i(TAG, "====Device service UUIDs: " + parseData.getUuids());

                            // Removing the colons turns the six two-digit groups of the MAC into
                            // one 12-character hex string.
                            String getDeviceNum = parseData.getDeviceAddr().replace(":", "");

                            // 锁的服务 UUID 以设备 MAC 结尾
                            String uuida = "B791C4F0-AFC0-4716-A6C1" + "-" + getDeviceNum;
                            // Prefix plus the 12 characters gives the usual 8-4-4-4-12 UUID
                            // layout; the three candidates differ only in the last digit of the
                            // fourth group, C1, C2 or C3.
                            String uuidb = "B791C4F0-AFC0-4716-A6C2" + "-" + getDeviceNum;
                            String uuidc = "B791C4F0-AFC0-4716-A6C3" + "-" + getDeviceNum;

                            // Matching is exact and case-sensitive string equality, and the first
                            // hit ends the loop.
                            for (String uuid : parseData.getUuids()) {
                                if (uuida.equals(uuid) || uuidb.equals(uuid) || uuidc.equals(uuid)) {
                                    onFindDevice(device);
                                    break;
                                }
                            }
                        }
                        ticker.take(0);
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    // Errors from the interval are only printed.
                    public void handleError(Throwable throwable) {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes on only scan hits whose address equals the target, wrapping each in a holder for the
     * ticker queue.
     */
    private class DeviceFilter implements OnScanListener {
        private ScanHandler handler;
        private String address;

        private DeviceFilter(ScanHandler handler) {
            this.handler = handler;
        }

        /**
         * Must be set before scanning starts, since onScanResult calls equals on it.
         */
        private void setAddress(String address) {
            this.address = address;
        }

        @Override
        public void onScanResult(BluetoothDevice device, int i, byte[] bytes) {
            String deviceAddr = device.getAddress();
            // The target was upper-cased in onStartCommand to match the upper-case form in which
            // BluetoothDevice reports addresses.
            if (this.address.equals(deviceAddr)) {
                ScanResultHolder holder = new ScanResultHolder();
                holder.setDevice(device);
                holder.setRssi(i);
                holder.setScanRecord(bytes);
                handler.enqueue(holder);
            }
        }

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and stopped, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is built first because DeviceFilter needs it.
        this.mDeviceHandler = new ScanHandler();
        this.mDiscoverReceiver = new DeviceFilter(mDeviceHandler);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.mDeviceScanner = new LegacyScanner(this);
        } else {
            this.mDeviceScanner = new LollipopScanner(this);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent or a scan already running means nothing is started.
        if (!isScanning && intent != null) {
            Log.i(TAG, "--------[准备扫描]--------------");
            String device_mac = intent.getStringExtra("device_addr");
            Log.i(TAG, "--------[扫描的设备MAC:]" + device_mac);
            // With an empty or missing address nothing starts and isScanning stays false, so a
            // later intent can still start a scan.
            if (!TextUtils.isEmpty(device_mac)) {
                isScanning = true;
                mDiscoverReceiver.setAddress(device_mac.toUpperCase());
                // The scan starts before the ticker, and DeviceFilter queues results until the
                // first tick.
                mDeviceScanner.startScan(mDiscoverReceiver);
                mDeviceHandler.start();
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service with a null intent after
        // it is killed.
        return START_NOT_STICKY;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onDestroy() {
        super.onDestroy();
        isScanning = false;
        // Stops the platform scan and the ticker so no more results are queued or handled.
        mDeviceScanner.stopScan();
        mDeviceHandler.stop();
        Log.i(TAG, "--------[关闭设备扫描]--------------");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void onFindDevice(BluetoothDevice device) {
        // The ticker is stopped before the scan so no further queued result triggers a second
        // hand-off.
        mDeviceHandler.stop();
        mDeviceScanner.stopScan();

        LockedService.startServiceByDevice(getApplicationContext(), device);
        Log.i(TAG, "--------[扫描到设备]--------------");
        // stopSelf leads to onDestroy, which calls stop on both again; ScanHandler.stop only
        // unsubscribes while the subscription is still live.
        this.stopSelf();
    }

    /**
     * Puts the address under the key that onStartCommand reads; a call while a scan is running is
     * ignored.
     */
    public static void openService(Context context, String address) {
        Intent intent = new Intent(context, LockDeviceScanService.class);
        intent.putExtra("device_addr", address);
        context.startService(intent);
    }

    /**
     * Stopping the service runs onDestroy, which ends the scan and the ticker.
     */
    public static void closeService(Context context) {
        Intent intent = new Intent(context, LockDeviceScanService.class);
        context.stopService(intent);
    }


}
