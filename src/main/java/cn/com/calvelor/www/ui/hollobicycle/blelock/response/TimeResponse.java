package cn.com.calvelor.www.ui.hollobicycle.blelock.response;

import normenex.android.blelibrary.gatt.GattCommand;
import normenex.android.blelibrary.util.ByteUtils;
import normenex.android.blelibrary.util.CipherUtils;

/**
 * Description:同步时间
 * Symbol 1Byte 时间差符号
 * Time 4Bytes  时间差
 * Unit 1Byte 计时单位=0Xff，表示未同步
 */
public class TimeResponse extends GattCommand {
    private byte sign;
    private long time;
    private byte unit;

    public TimeResponse(GattCommand command) {
        super(command);
    }

    @Override
    public void setValue(byte[] value) {
        this.value = value;
        if (this.value != null) {
            byte[] data = CipherUtils.decrypt(this.value,
                    ByteUtils
                            .hexToBytes("LOCK_KEY_HEX_PLACEHOLDER"));
            // Layout is command, the time type 2 (as BleCommandFactory reads it), sign at offset 2,
            // the 4 time bytes at offsets 3 to 6, unit at offset 7, so 8 bytes are needed.
            if (data == null || data.length < 8) {
                return;
            }
            this.command = data[0];
            this.sign = data[2];
            this.unit = data[7];
            byte[] timesBytes = new byte[4];
            System.arraycopy(data, 3, timesBytes, 0, timesBytes.length);

            this.time = ByteUtils.bytesToLong(timesBytes);
        }
    }

    /**
     * A unit byte of 0xFF (signed -1) means the time is not synchronised.
     */
    public boolean isExpired() {
        return this.unit == -1;
    }

    public long getTime() {
        return this.time;
    }
}
