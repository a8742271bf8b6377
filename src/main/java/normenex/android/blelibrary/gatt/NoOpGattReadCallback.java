/*
 * Read-side callback whose execute does nothing, for places that need one but no work.
 */
package normenex.android.blelibrary.gatt;

import android.bluetooth.BluetoothGatt;

/**
 * 空Gatt读操作回调
 *
 */
public class NoOpGattReadCallback implements GattCallback {

    @Override
    public void execute(BluetoothGatt gatt) {

    }
}
