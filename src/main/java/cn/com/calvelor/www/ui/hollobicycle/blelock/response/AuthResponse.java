/*
 * Decodes the lock's encrypted authentication reply: setValue stores the raw bytes, decrypts them
 * with a fixed key and takes the command, mode and result from the first three bytes.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock.response;

import normenex.android.blelibrary.gatt.GattCommand;
import normenex.android.blelibrary.util.ByteUtils;
import normenex.android.blelibrary.util.CipherUtils;

/**
 * Description:锁的认证返回
 * 模式 认证结果
 */
public class AuthResponse extends GattCommand {
    private byte mode;
    private byte result;

    public AuthResponse(GattCommand command) {
        super(command);
    }

    @Override
    public void setValue(byte[] value) {
        this.value = value;
        if (this.value != null) {
            byte[] data = CipherUtils.decrypt(this.value,
                    ByteUtils
                            .hexToBytes("LOCK_KEY_HEX_PLACEHOLDER"));
            // Too short or null decrypted data leaves the parsed fields at their earlier values.
            if (data == null || data.length < 3) {
                return;
            }
            this.command = data[0];
            this.mode = data[1];
            this.result = data[2];
        }
    }

    public boolean isRejected() {
        // A result byte of 0xFF is -1 as a signed Java byte, which means rejected.
        return this.result == -1;
    }
}
