/*
 * Scans for beacons on behalf of a bound client: onBind hands out a LocalBinder, whose
 * startDiscover applies an optional timeout and starts the scan and whose disconnect stops it.
 * Binding also sets the listener's stopOnFound flag, so the first beacon reported afterwards stops
 * the scan; onTimeout does nothing.
 */
package normenex.android.blelibrary;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import normenex.android.blelibrary.beacon.Beacon;
import normenex.android.blelibrary.beacon.BeaconScanner;

/**
 * 简单扫描设备的SERVICE，绑定后扫到设备时停止扫描
 *
 */
public class BleBindService extends Service {

    private BeaconScanner scanner;

    private GattConnector connector;

    private BindBeaconListener listener;

    private LocalBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        scanner = new BeaconScanner(this);
        listener = new BindBeaconListener();
        scanner.setOnBeaconListener(listener);
        connector = new GattConnector(this);
        binder = new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag first means a beacon reported during shutdown no longer calls stopScan
        // from the listener.
        listener.stopOnFound = false;
        scanner.stopScan();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Before any bind the flag is false and found beacons leave the scan running.
        listener.stopOnFound = true;
        return binder;
    }

    private class BindBeaconListener implements BeaconScanner.BeaconListener {

        private boolean stopOnFound;

        @Override
        public void onBeaconFound(BluetoothDevice device, Beacon beacon) {
            if(stopOnFound) {
                scanner.stopScan();
            }
        }

        @Override
        public void onTimeout() {
        }

    }

    public class LocalBinder extends Binder {

        private BleClient client;

        public void setClient(BleClient client){
            this.client = client;
        }

        /**
         * 调用此方法开始扫描
         * @param param 扫描条件
         */
        public void startDiscover(DiscoverParam param){
            if (param!=null) {
                scanner.setScanTimeOut(param.getScanTimeOut());
            }
            scanner.startScan();
        }

        /**
         * 调用此方法停止扫描
         */
        public void disconnect(){
            if(scanner!=null) {
                scanner.stopScan();
            }
        }

    }

}
