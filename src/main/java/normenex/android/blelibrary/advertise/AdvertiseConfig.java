/*
 * Holds the advertising settings (mode, connectable, timeout in milliseconds, transmit power) with
 * defaults of balanced mode, connectable, no timeout and high power. buildSettings turns their
 * current values into a platform AdvertiseSettings.
 */
package normenex.android.blelibrary.advertise;

import android.annotation.TargetApi;
import android.bluetooth.le.AdvertiseSettings;

class AdvertiseConfig {
    private int mode = AdvertiseSettings.ADVERTISE_MODE_BALANCED;
    private boolean connectable = true;
    // 0代表没有超时限制，最大180000
    private int timeout = 0;
    private int txPowerLevel = AdvertiseSettings.ADVERTISE_TX_POWER_HIGH;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isConnectable() {
        return connectable;
    }

    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        // Stored as given; the range is checked only when buildSettings passes it to the platform
        // builder, which rejects out-of-range values.
        this.timeout = timeout;
    }

    public int getTxPowerLevel() {
        return txPowerLevel;
    }

    public void setTxPowerLevel(int txPowerLevel) {
        this.txPowerLevel = txPowerLevel;
    }

    @TargetApi(21)
    AdvertiseSettings buildSettings() {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setAdvertiseMode(mode);
        builder.setConnectable(connectable);
        builder.setTimeout(timeout);
        builder.setTxPowerLevel(txPowerLevel);
        return builder.build();
    }
}
