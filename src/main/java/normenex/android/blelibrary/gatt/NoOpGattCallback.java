/*
 * Callback whose execute does nothing, for places that need a GattCallback but no work.
 */
package normenex.android.blelibrary.gatt;

import android.bluetooth.BluetoothGatt;

/**
 * 空Gatt回调操作
 *
 */
public class NoOpGattCallback implements GattCallback {

    @Override
    public void execute(BluetoothGatt gatt) {

    }
}
