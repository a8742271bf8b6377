/*
 * Runs a filtered Bluetooth LE scan for one service UUID taken from the start intent and posts
 * each accepted hit as a ScanningEvent on the application EventBus. onStartCommand checks the
 * intent and the adapter, waits through a state-change receiver while the adapter is still turning
 * on, and then creates a single BeaconScanner. The scanner is both the scan callback and a
 * Runnable. Each named device it finds stops the scan, posts the event and schedules the scanner
 * on the main looper to scan again 2000 ms later. A failed start closes Bluetooth if this start
 * opened it, then stops the service.
 */
package cn.com.calvelor.www.features.abeacon.beaconscan;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.features.abeacon.AbeaconUtil;
import cn.com.calvelor.www.features.abeacon.ScanningEvent;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BeaconScanService extends Service
{


    private Context appContext;

    private EventBus eventBus;
    private BeaconScanner scanner;

    @Override
    public void onCreate()
    {

        super.onCreate();
        appContext = this.getApplicationContext();

        // The cast needs the application to be a NormenexApplication. The inner BeaconScanner
        // posts its events on this bus.
        eventBus = ((NormenexApplication) appContext).getEventBus();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        // Holds the result of the checks so far. Once it is false, each later step is skipped and
        // the else branch at the end does the cleanup.
        boolean startResult = true;

        if (intent == null)
        {

            startResult = false;

        }

        ////1. 判断蓝牙是否存在
        if (startResult && !AbeaconUtil.isBluetoothExis()) startResult = false;

        ////2. 打开蓝牙
        boolean wasOpen = AbeaconUtil.isOpenBluetooth();
        if (startResult) AbeaconUtil.openBluetooth();

        ////3. 判断蓝牙是否支持 (BLE scanning; advertising is not needed to scan)
        if (startResult && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) startResult = false;

        ////   enable() is asynchronous: the start is made again once the adapter is on, and given up if it stays off
        if (startResult && !AbeaconUtil.isOpenBluetooth())
        {
            // Registered on the service itself. The turning-on and turning-off states are ignored.
            // On STATE_ON the whole start runs again with the same intent, flags and startId, so
            // every check is repeated from step 1. On STATE_OFF the service stops instead.
            registerReceiver(new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent changed)
                {
                    int state = changed.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) return;

                    unregisterReceiver(this);
                    if (state == BluetoothAdapter.STATE_ON) onStartCommand(intent, flags, startId);
                    else stopSelf();
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

            // Returns before any scanner exists and leaves the service running while it waits for
            // the adapter. If the process is killed meanwhile, the same intent is delivered again.
            return Service.START_REDELIVER_INTENT;
        }

        ////4,. 判断扫描器
        BluetoothLeScanner leScanner = null;
        // getBluetoothLeScanner returns null while the adapter is off, and that null sends this
        // start down the failure branch.
        if (startResult) leScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (leScanner == null) startResult = false;

        int superResult = Service.START_NOT_STICKY;

        if (startResult)
        {

            ////5. 启动scanner
            if (scanner == null)
            {

                // Only the first start that gets this far reads the extra. Later starts keep the
                // existing scanner and its filter. The value goes to ParcelUuid.fromString, so it
                // must be a standard UUID string.
                String UUID = intent.getStringExtra("UUID");

                ScanFilter.Builder builder = new ScanFilter.Builder();

                builder.setServiceUuid(ParcelUuid.fromString(UUID));

                List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();

                scanFilters.add(builder.build());

                scanner = new BeaconScanner(leScanner);
                scanner.startScan(scanFilters);

            }

            // The scan keeps running, and a restarted service gets this intent again.
            superResult = Service.START_REDELIVER_INTENT;

        } else
        {

            ////   only a Bluetooth this start switched on is switched off again
            if (!wasOpen) AbeaconUtil.closeBluetooth();
            this.stopSelf();

            superResult = Service.START_NOT_STICKY;
        }

        return superResult;
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Receives scan results and also serves as the Runnable that restarts the scan after each
     * accepted hit.
     */
    class BeaconScanner extends ScanCallback implements Runnable
    {


        private BluetoothLeScanner leScanner;
        private ScanningEvent scanEvent;
        private  List<ScanFilter> filters;
        private BeaconScanner(BluetoothLeScanner scanner)
        {

            leScanner = scanner;
            scanEvent = new ScanningEvent();

        }


        /**
         * Bound to the main looper, so each delayed restart through run() happens on the main
         * thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Delay in milliseconds between stopping on a hit and scanning again.
         */
        private int scanPeriod = 2000;

        private void startScan(List<ScanFilter> filters)
        {
            this.filters = filters;

            // Stopping first means a restart never leaves this callback registered twice.
            leScanner.stopScan(this);

            // With an empty list the scan has no filter and uses the default settings.
            if (this.filters.size() != 0)
            {

                ScanSettings.Builder builder = new ScanSettings.Builder();

                builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);

                ScanSettings scanSettings = builder.build();

                leScanner.startScan(this.filters,scanSettings,this);

            } else
            {

                leScanner.startScan(this);

            }

        }




        private void stopScan()
        {

            // Cancels a pending restart, if one is queued, before the scan stops.
            handler.removeCallbacks(this);

            leScanner.stopScan(this);

        }

        @Override
        public void run()
        {

            startScan(filters);

        }


        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {

            BluetoothDevice device = result.getDevice();
            ScanRecord record = result.getScanRecord();

            Log.i("=====", "-------------------------扫描到----------------------");

            // Devices that report no address or no name are ignored, and the scan goes on.
            if (device.getAddress() != null && device.getName() != null)
            {

                // Stopping and then rescheduling limits posts to about one every scanPeriod. A hit
                // at t=0 restarts the scan at roughly t=2000 ms.
                stopScan();
                handler.postDelayed(this, scanPeriod);

                // The same ScanningEvent object is reused for every hit, so its fields are
                // overwritten by the next hit.
                scanEvent.setAction(action);
                scanEvent.setScanResult(result);

                eventBus.post(scanEvent);


                Log.i("=====", "Record service proximity: " + record.getTxPowerLevel());

                Log.i("=====", "Record Tx power level: " + record.getTxPowerLevel());

                Log.i("=====", "Device name: " + device.getName());
                Log.i("=====", "Device address: " + device.getAddress());
                Log.i("=====", "Device service UUIDs: " + device.getUuids());
                Log.i("=====", "Record advertise flags: 0x" + Integer.toHexString(record.getAdvertiseFlags()));
                Log.i("=====", "Record Tx power level: " + record.getTxPowerLevel());
                Log.i("=====", "Record device name: " + record.getDeviceName());
                Log.i("=====", "Record service UUIDs: " + record.getServiceUuids());
                Log.i("=====", "Record service bytes: " + new String(record.getBytes()));
                Log.i("=====", "-------------------------扫描到----------------------"+ "\n" + "\n");


            }

        }

        private OnAction action = new OnAction()
        {
            @Override
            public void onAction(Object object, int action)
            {


            }
        };


    }
}
