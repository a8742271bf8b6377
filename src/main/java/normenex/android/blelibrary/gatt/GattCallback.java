/*
 * Single-method hook that runs an operation against a BluetoothGatt connection.
 */
package normenex.android.blelibrary.gatt;

import android.bluetooth.BluetoothGatt;

/**
 * Gatt操作回调
 *
 */
public interface GattCallback {
    void execute(BluetoothGatt gatt);
}
