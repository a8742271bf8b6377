/*
 * Wraps a bound BleService and forwards BLE operations to its LocalBinder. Each startScan or
 * connect first drops any earlier binding, records the mode (scan for the filter address, or
 * connect to a known address) and binds again. When the binder arrives, onServiceConnected
 * installs the stored listeners, initializes the service, and either enables Bluetooth and scans
 * or connects directly. During a scan, the first device whose address equals the filter address
 * ends the scan and is connected. Forwarding methods do nothing while no binder is held.
 */
package normenex.android.blelibrary.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.junkchen.blelib.BleListener;
import com.junkchen.blelib.BleService;

public class BleManager {

    /**
     * Used only in connect mode, when the binder arrives in onServiceConnected.
     */
    private String targetAddress;
    /**
     * Stored in upper case by setFilterAddress and compared with exact equals against each scanned
     * device address.
     */
    private String filterAddress;
    private Context context;
    /**
     * Null until onServiceConnected, and null again after disconnect or onServiceDisconnected;
     * every forwarding method checks it first.
     */
    private BleService.LocalBinder service;
    private boolean bound;
    /**
     * Chooses what onServiceConnected does: startScan sets it true and connect sets it false, each
     * before binding.
     */
    private boolean scanMode = true;

    /**
     * These listeners are only stored here and handed to the service in onServiceConnected, so one
     * set after binding reaches the service only on the next bind.
     */
    private BleListener.OnDescriptorWriteListener descriptorWriteListener;
    private BleListener.OnCharacteristicWriteListener characteristicWriteListener;
    private BleListener.OnDataAvailableListener dataAvailableListener;
    private BleListener.OnServicesDiscoveredListener servicesDiscoveredListener;
    private BleListener.OnConnectionStateChangeListener connectionStateListener;

    public BleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startScan() {
        // setFilterAddress must be called before scanning, or this throws.
        if (filterAddress == null || "".equals(filterAddress)) {
            throw new RuntimeException("=====开启ble设备扫描，缺少过滤条件=======");
        }

        scanMode = true;

        // Unbinding first makes the new bind deliver a fresh onServiceConnected that uses the new
        // mode; unbindService throws when nothing is bound, and that is caught here.
        try {
            context.unbindService(serviceConnection);
        } catch (Exception e) {
        }

        Intent intent = new Intent(context, BleService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later, asynchronously,
        // in onServiceConnected.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void reset() {

    }

    public void connect(String targetAddress) {
        if (targetAddress == null || "".equals(targetAddress)) {
            throw new RuntimeException("=====绑定ble蓝牙服务，没有可连接的MAC地址=======");
        }

        // Kept in a field because the address is used only once the binder arrives.
        this.targetAddress = targetAddress;
        scanMode = false;

        try {
            context.unbindService(serviceConnection);
        } catch (Exception e) {
        }

        Intent intent = new Intent(context, BleService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect() {
        // Clearing the binder after unbinding makes every later forwarding call a no-op until the
        // next bind.
        if (bound) {
            try {
                context.unbindService(serviceConnection);
                service = null;
                bound = false;
            } catch (Exception e) {
            }
        }
    }

    public void stopScan() {
        if (service != null) {
            service.stopScan();
        }
    }

    public void discoverServices() {
        if (service != null) {
            service.discoverServices();
        }
    }

    public void readRssi() {
        if (service != null) {
            service.readRemoteRssi();
        }
    }

    public void setFilterAddress(String address) {
        // Upper-casing lets lower-case input still match the upper-case hex addresses Android
        // reports for devices.
        filterAddress = address.toUpperCase();
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (service != null) {
            service.setCharacteristicNotification(characteristic, enabled);
        }
    }

    /**
     * Looks the characteristic up by UUID strings inside the service instead of taking a
     * characteristic object.
     */
    public void setNotify(String serviceUuid, String characteristicUuid, boolean enabled) {
        if (service != null) {
            service.setCharacteristicNotification(serviceUuid, characteristicUuid, enabled);
        }
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (service != null) {
            service.readCharacteristic(characteristic);
        }
    }

    public void readCharacteristicByUuid(String serviceUuid, String characteristicUuid) {
        if (service != null) {
            service.readCharacteristic(serviceUuid, characteristicUuid);
        }
    }

    public void writeCharacteristicByUuid(String serviceUuid, String characteristicUuid, String value) {
        if (service != null) {
            service.writeCharacteristic(serviceUuid, characteristicUuid, value);
        }
    }

    public void writeDescriptorByUuid(String serviceUuid, String descriptorUuid, String value) {
        if (service != null) {
            service.writeDescriptor(serviceUuid, descriptorUuid, value);
        }
    }

    public void writeCharacteristicData(String serviceUuid, String characteristicUuid, byte[] writingData) {
        if (service != null) {
            service.writeCharacteristic(serviceUuid, characteristicUuid, writingData);
        }
    }

    public void writeCharacteristicString(BluetoothGattCharacteristic characteristic, String value) {
        if (service != null) {
            service.writeCharacteristic(characteristic, value);
        }
    }

    public void writeCharacteristicBytes(BluetoothGattCharacteristic characteristic, byte[] values) {
        if (service != null) {
            service.writeCharacteristic(characteristic, values);
        }
    }

    public void setOnConnectionStateChangeListener(BleListener.OnConnectionStateChangeListener listener) {
        this.connectionStateListener = listener;
    }

    public void setOnServicesDiscoveredListener(BleListener.OnServicesDiscoveredListener listener) {
        this.servicesDiscoveredListener = listener;
    }

    public void setOnDataAvailableListener(BleListener.OnDataAvailableListener listener) {
        this.dataAvailableListener = listener;
    }

    public void setOnCharacteristicWriteListener(BleListener.OnCharacteristicWriteListener listener) {
        this.characteristicWriteListener = listener;
    }

    public void setOnDescriptorWriteListener(BleListener.OnDescriptorWriteListener listener) {
        this.descriptorWriteListener = listener;
    }

    /**
     * 蓝牙事务监听
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be a BleService.LocalBinder, or this cast throws ClassCastException.
            BleManager.this.service = (BleService.LocalBinder) service;
            // Marks the binding as held as soon as the binder arrives, even if initialize then
            // fails.
            bound = true;

            // Listeners are installed before the scan or connect below starts, so those operations
            // report to them; a listener never set is passed as null.
            BleManager.this.service.setOnLeScanListener(scanCallback);
            BleManager.this.service.setOnConnectListener(connectionStateListener);
            BleManager.this.service.setOnServicesDiscoveredListener(servicesDiscoveredListener);
            BleManager.this.service.setOnCharacteristicWriteListener(characteristicWriteListener);
            BleManager.this.service.setOnDescriptorWriteListener(descriptorWriteListener);
            BleManager.this.service.setOnDataAvailableListener(dataAvailableListener);

            // When initialize() returns false, the service stays bound but nothing further is started.
            if (BleManager.this.service.initialize()) {

                // Mode comes from whichever of startScan or connect ran last before this bind.
                if (scanMode) {
                    // The calls below run only when enableBluetooth returns true.
                    if (BleManager.this.service.enableBluetooth(true)) {
                        /**
                         * 开始扫描
                         */
                        BleManager.this.service.readRemoteRssi();
                        BleManager.this.service.discoverServices();
                        // Scan results are delivered to scanCallback, which looks for the filter
                        // address.
                        BleManager.this.service.scanLeDevice(true);
                    }
                } else {
                    //绑定已知设备地址
                    BleManager.this.service.connect(targetAddress);
                }
            } 
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's process is lost, not on unbindService;
            // clearing the binder makes the forwarding methods no-ops.
            BleManager.this.service = null;
            bound = false;
        }
    };


    /**
     * 蓝牙扫描监听
     */
    private BleListener.OnLeScanListener scanCallback = new BleListener.OnLeScanListener() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            //过滤绑定蓝牙
            if (device == null || device.getAddress() == null || !filterAddress.equals(device.getAddress())) {
                return;
            }

            // The scan is turned off first, then the device object from the scan result is
            // connected, whereas connect mode passes an address string.
            BleManager.this.service.scanLeDevice(false);
            BleManager.this.service.connect(device);
        }
    };
}
