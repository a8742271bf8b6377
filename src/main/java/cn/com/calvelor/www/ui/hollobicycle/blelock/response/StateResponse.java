/*
 * Decodes the lock's encrypted status reply into power level, signal, voltage and a four-byte
 * count. setValue decrypts with a fixed key and splits the bytes, and the getters turn the voltage
 * and count arrays into numbers through ByteUtils. Level and signal stay 0 until a payload of at
 * least nine bytes is decoded.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock.response;

import normenex.android.blelibrary.gatt.GattCommand;
import normenex.android.blelibrary.util.ByteUtils;
import normenex.android.blelibrary.util.CipherUtils;

/**
 * Description:锁状态
 * PowerLevel 1Byte
 * Signal 1Byte
 * Voltage 2Bytes
 * Count 4Bytes
 */
public class StateResponse extends GattCommand {
    private byte level;
    private byte signal;
    private byte[] voltageBytes;
    private byte[] countBytes;

    public StateResponse(GattCommand command) {
        super(command);
    }

    @Override
    public void setValue(byte[] value) {
        this.value = value;
        if (this.value != null) {
            byte[] data = CipherUtils.decrypt(this.value,
                    ByteUtils
                            .hexToBytes("LOCK_KEY_HEX_PLACEHOLDER"));
            // Layout is command at 0, level at 1, signal at 2, voltage at 3 and 4, count at 5 to
            // 8, so nine bytes.
            if (data == null || data.length < 9) {
                return;
            }
            this.command = data[0];
            this.level = data[1];
            this.signal = data[2];
            this.voltageBytes = new byte[2];
            // The two voltage bytes keep the order in which they arrive.
            voltageBytes[0] = data[3];
            voltageBytes[1] = data[4];
            this.countBytes = new byte[4];
            System.arraycopy(data, 5, countBytes, 0, countBytes.length);
        }
    }

    public byte getLevel() {
        return this.level;
    }

    public byte getSignal() {
        return this.signal;
    }

    public double getVoltage() {
        // The two-byte value is divided by 10000, so a value of 37000 gives 3.7; before any
        // voltage is decoded the result is 0.
        return this.voltageBytes == null ? 0 : ByteUtils.bytesToLong(this.voltageBytes) / (10000.0);
    }

    public long getCount() {
        // ByteUtils turns the four count bytes into a long; the array is only set once a full
        // payload has been decoded.
        return ByteUtils.bytesToLong(countBytes);
    }
}
