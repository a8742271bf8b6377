// Stand-in for junkchen BleLib's BleService (its binder BleService.LocalBinder with the methods BleManager calls): a bound Service doing BLE scan, GATT connect, read, write and notify over android.bluetooth.
package com.junkchen.blelib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

public class BleService extends Service {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final LocalBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private boolean scanning;

    private BleListener.OnLeScanListener scanListener;
    private BleListener.OnConnectionStateChangeListener connectListener;
    private BleListener.OnServicesDiscoveredListener servicesDiscoveredListener;
    private BleListener.OnCharacteristicWriteListener characteristicWriteListener;
    private BleListener.OnDescriptorWriteListener descriptorWriteListener;
    private BleListener.OnDataAvailableListener dataAvailableListener;

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (scanListener != null) scanListener.onLeScan(device, rssi, scanRecord);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (connectListener != null) connectListener.onConnectionStateChange(g, status, newState);
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt.close();
                gatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (servicesDiscoveredListener != null) servicesDiscoveredListener.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (dataAvailableListener != null) dataAvailableListener.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (dataAvailableListener != null) dataAvailableListener.onCharacteristicChanged(g, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristicWriteListener != null) characteristicWriteListener.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptorWriteListener != null) descriptorWriteListener.onDescriptorWrite(g, descriptor, status);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        binder.stopScan();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        return super.onUnbind(intent);
    }

    private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
        if (gatt == null) return null;
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    /** The binder handed to clients. */
    public class LocalBinder extends Binder {

        /** False when the device has no Bluetooth adapter. */
        public boolean initialize() {
            if (adapter == null) {
                BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
            }
            return adapter != null;
        }

        /** Whether Bluetooth ends up in the asked state. */
        public boolean enableBluetooth(boolean enable) {
            if (!initialize()) return false;
            if (enable && !adapter.isEnabled()) return adapter.enable();
            if (!enable && adapter.isEnabled()) return adapter.disable();
            return true;
        }

        public void scanLeDevice(boolean enable) {
            if (!initialize()) return;
            if (enable && !scanning) {
                scanning = adapter.startLeScan(leScanCallback);
            } else if (!enable && scanning) {
                adapter.stopLeScan(leScanCallback);
                scanning = false;
            }
        }

        public void stopScan() {
            scanLeDevice(false);
        }

        public boolean connect(String address) {
            if (!initialize() || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) return false;
            return connect(adapter.getRemoteDevice(address));
        }

        /** A fresh GATT connection, closing any earlier one. */
        public boolean connect(BluetoothDevice device) {
            if (device == null) return false;
            if (gatt != null) {
                gatt.close();
            }
            gatt = device.connectGatt(BleService.this, false, gattCallback);
            return gatt != null;
        }

        public boolean discoverServices() {
            return gatt != null && gatt.discoverServices();
        }

        public boolean readRemoteRssi() {
            return gatt != null && gatt.readRemoteRssi();
        }

        public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (gatt != null && characteristic != null) gatt.readCharacteristic(characteristic);
        }

        public void readCharacteristic(String serviceUuid, String characteristicUuid) {
            readCharacteristic(find(serviceUuid, characteristicUuid));
        }

        /** Also writes the client config descriptor. */
        public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
            if (gatt == null || characteristic == null) return;
            gatt.setCharacteristicNotification(characteristic, enabled);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        public void setCharacteristicNotification(String serviceUuid, String characteristicUuid, boolean enabled) {
            setCharacteristicNotification(find(serviceUuid, characteristicUuid), enabled);
        }

        public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
            if (gatt == null || characteristic == null) return;
            characteristic.setValue(value);
            gatt.writeCharacteristic(characteristic);
        }

        public void writeCharacteristic(BluetoothGattCharacteristic characteristic, String value) {
            if (gatt == null || characteristic == null) return;
            characteristic.setValue(value);
            gatt.writeCharacteristic(characteristic);
        }

        public void writeCharacteristic(String serviceUuid, String characteristicUuid, byte[] value) {
            writeCharacteristic(find(serviceUuid, characteristicUuid), value);
        }

        public void writeCharacteristic(String serviceUuid, String characteristicUuid, String value) {
            writeCharacteristic(find(serviceUuid, characteristicUuid), value);
        }

        /** The descriptor is looked up on the service's characteristics. */
        public void writeDescriptor(String serviceUuid, String descriptorUuid, String value) {
            if (gatt == null) return;
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            if (service == null) return;
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
                if (descriptor != null) {
                    descriptor.setValue(value.getBytes());
                    gatt.writeDescriptor(descriptor);
                    return;
                }
            }
        }

        public void setOnLeScanListener(BleListener.OnLeScanListener listener) {
            scanListener = listener;
        }

        public void setOnConnectListener(BleListener.OnConnectionStateChangeListener listener) {
            connectListener = listener;
        }

        public void setOnServicesDiscoveredListener(BleListener.OnServicesDiscoveredListener listener) {
            servicesDiscoveredListener = listener;
        }

        public void setOnCharacteristicWriteListener(BleListener.OnCharacteristicWriteListener listener) {
            characteristicWriteListener = listener;
        }

        public void setOnDescriptorWriteListener(BleListener.OnDescriptorWriteListener listener) {
            descriptorWriteListener = listener;
        }

        public void setOnDataAvailableListener(BleListener.OnDataAvailableListener listener) {
            dataAvailableListener = listener;
        }
    }
}
