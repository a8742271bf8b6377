/*
 * Static checks and switches for the default Bluetooth adapter. Each method fetches the adapter
 * again. A null adapter means the device has no Bluetooth hardware: the checks return false and
 * the switches do nothing.
 */
package cn.com.calvelor.www.features.abeacon;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

public class AbeaconUtil {
    /**
     * 判断手机是否有蓝牙设备硬件
     */
    public static boolean isBluetoothExis() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * 判断手机是否支持蓝牙BLE广播
     */
    public static boolean isBleSupport() {
        boolean isBleSupport = false;
        // isMultipleAdvertisementSupported exists only from API 21, so older devices always report
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                isBleSupport = adapter.isMultipleAdvertisementSupported();
            }
        }
        return isBleSupport;
    }

    /**
     * 判断手机是否打开蓝牙
     */
    public static boolean isOpenBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? false : adapter.isEnabled();
    }

    /**
     * 打开蓝牙
     */
    public static void openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // enable() is only a request; the adapter turns on asynchronously, so it may not be on yet
        // when this method returns.
        if (adapter != null && !isOpenBluetooth()) {
            adapter.enable();
        }
    }

    /**
     * 关闭蓝牙
     */
    public static void closeBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // disable() is likewise asynchronous, so the adapter may still be on right after this
        // call.
        if (adapter != null && isOpenBluetooth()) {
            adapter.disable();
        }
    }
}
