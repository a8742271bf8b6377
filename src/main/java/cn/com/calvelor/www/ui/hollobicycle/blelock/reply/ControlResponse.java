/*
 * Decodes an encrypted reply to a lock control command: setValue keeps the raw bytes, decrypts
 * them with a fixed key, and reads the command, code and flag bytes.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock.reply;

import normenex.android.blelibrary.gatt.GattCommand;
import normenex.android.blelibrary.util.ByteUtils;
import normenex.android.blelibrary.util.CipherUtils;

/**
 * Description:命令回应
 */
public class ControlResponse extends GattCommand {
    private byte code;
    private byte flag;

    public ControlResponse(GattCommand command) {
        super(command);
    }

    @Override
    public void setValue(byte[] value) {
        this.value = value;
        if (this.value != null) {
            byte[] data = CipherUtils.decrypt(this.value,
                    ByteUtils
                            .hexToBytes("LOCK_KEY_HEX_PLACEHOLDER"));
            // A null decrypt result or fewer than three bytes keeps the raw value but leaves
            // command, code and flag as they were.
            if (data == null || data.length < 3) {
                return;
            }
            this.command = data[0];
            this.code = data[1];
            this.flag = data[2];
        }
    }

    public boolean isRejected() {
        // Java bytes are signed, so a flag byte of 0xFF reads as -1 and marks the command as
        // rejected.
        return this.flag == -1;
    }
}
