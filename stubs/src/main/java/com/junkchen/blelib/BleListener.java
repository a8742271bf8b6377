// Stand-in for junkchen BleLib's BleListener: the BLE event listeners BleService.a_2 reports to.
package com.junkchen.blelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface BleListener {

    /** OnCharacteristicWriteListener. */
    interface a_3 {
        void a(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    /** OnConnectionStateChangeListener. */
    interface b_2 {
        void a(BluetoothGatt gatt, int status, int newState);
    }

    /** OnDataAvailableListener: a() on a read, b() on a notification. */
    interface c_2 {
        void a(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void b(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    /** OnDescriptorWriteListener. */
    interface d_2 {
        void a(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);
    }

    /** OnLeScanListener. */
    interface e_2 {
        void a(BluetoothDevice device, int rssi, byte[] scanRecord);
    }

    /** OnServicesDiscoveredListener. */
    interface h {
        void a(BluetoothGatt gatt, int status);
    }
}
