/*
 * Writes a command's stored value to one characteristic when executed. It resolves the service and
 * characteristic from the command's UUID strings, and returns silently at the first missing piece:
 * a null connection, an empty UUID, or an absent service or characteristic.
 */
package normenex.android.blelibrary.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class GattCharacteristicWriter extends GattCommand implements GattCallback {

    @Override
    @TargetApi(18)
    public void execute(BluetoothGatt mBluetoothGatt) {
        if (mBluetoothGatt == null) {
            return;
        }

        // The string is parsed here, so a malformed UUID throws IllegalArgumentException instead
        // of returning.
        UUID serviceUuid = getServiceUUID();
        if (serviceUuid == null) {
            return;
        }

        BluetoothGattService service = mBluetoothGatt.getService(serviceUuid);
        if (service == null) {
            return;
        }
        UUID characUuid = getCharacteristicUUID();
        if (characUuid == null) {
            return;
        }
        BluetoothGattCharacteristic charac = service.getCharacteristic(characUuid);

        if (charac == null){
            return;
        }
        // The value is set on the characteristic object from the connection's service, then that
        // object is queued for writing.
        charac.setValue(getValue());
        mBluetoothGatt.writeCharacteristic(charac);
    }
}
