/*
 * A plain holder that pairs a scan action with the Bluetooth LE scan result it refers to. Both
 * fields stay null until their setters are called.
 */
package cn.com.calvelor.www.features.abeacon;

import android.bluetooth.le.ScanResult;

import cn.com.calvelor.www.features.abeacon.beaconscan.OnAction;

public class ScanningEvent {
    private OnAction action;
    private ScanResult scanResult;

    public OnAction getAction() {
        return action;
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }
}
