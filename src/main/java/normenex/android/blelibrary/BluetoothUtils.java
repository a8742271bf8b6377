/*
 * Helpers built on the adapter from BluetoothManager: getAdapter feeds the advertiser lookup, the
 * enabled check and both ways of turning Bluetooth on, each of which treats a null adapter as no
 * Bluetooth. calculateDistance turns a signal strength into a distance estimate.
 */
package normenex.android.blelibrary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 蓝牙辅助类
 *
 */
public class BluetoothUtils {

    /**
     * 获得蓝牙适配器
     * 4.3以下版本请使用 BluetoothAdapter.getDefaultAdapter()
     *
     * @param context 上下文
     * @return 蓝牙适配器
     */
    @TargetApi(18)
    public static BluetoothAdapter getAdapter(Context context) {
        // Needs API 18; the adapter may be null on a device without Bluetooth, which the callers
        // below check.
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * 获得蓝牙Advertise Handler
     *
     * @param context 上下文
     * @return Advertise Handler
     */
    @TargetApi(21)
    public static BluetoothLeAdvertiser getLeAdvertiser(Context context) {
        BluetoothAdapter ada = getAdapter(context);
        return ada == null ? null : ada.getBluetoothLeAdvertiser();
    }

    /**
     * 蓝牙适配器是否开启
     *
     * @param context 上下文
     * @return true:开启，false:关闭
     */
    public static boolean isEnabled(Context context) {
        BluetoothAdapter ada = getAdapter(context);
        return ada == null ? false : ada.isEnabled();
    }

    /**
     * 计算蓝牙设备间距，需在广播触发时调用
     *
     * @param txPower
     * @param rssi
     * @return -1为无效值，其它为间距
     */
    public static double calculateDistance(int txPower, int rssi) {
        double result;
        // An rssi of 0 means no reading and yields -1.
        if(rssi==0) {
            result = -1.0;
        }
        else {
            // Both values are normally negative dBm, so ratio is positive; at rssi -50 and txPower
            // -59 it is about 0.85, and 0.85 to the tenth power gives about 0.19.
            double ratio = rssi*1.0/txPower;
            if (ratio<1.0) {
                result =  Math.pow(ratio,10);
            }
            else {
                // At ratio 1, where rssi equals txPower, this gives 0.89976 + 0.111 = 1.01076.
                double accuracy =  (0.89976)*Math.pow(ratio,7.7095) + 0.111;
                result = accuracy;
            }
        }
        return result;
    }

    /**
     * 检查硬件是否支持BLE
     */
    public static boolean hasBleFeature(Context context) {
        if (context==null) {
            return false;
        }
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 请求打开蓝牙设备
     */
    public static void requestEnable(Activity context, int requestCode) {
        BluetoothAdapter adapter = getAdapter(context);
        if (adapter!=null && !adapter.isEnabled()) {
            // The system dialog answers in the activity's onActivityResult with this requestCode.
            context.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    /**
     * 直接打开蓝牙
     */
    public static void enable(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        if (adapter!=null && !adapter.isEnabled()) {
            // Turns Bluetooth on without asking the user; the call returns before the adapter is
            // actually on.
            adapter.enable();
        }
    }

}
