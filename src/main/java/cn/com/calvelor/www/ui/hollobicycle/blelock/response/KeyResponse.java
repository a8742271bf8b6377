/*
 * Decodes the lock's encrypted key reply by decrypting the raw bytes with a fixed key and copying
 * the four key bytes that follow the command byte.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock.response;

import normenex.android.blelibrary.gatt.GattCommand;
import normenex.android.blelibrary.util.ByteUtils;
import normenex.android.blelibrary.util.CipherUtils;

/**
 * Description:
 * 获取密钥
 */
public class KeyResponse extends GattCommand {
    private byte keyType;
    private byte[] keyBytes;

    public KeyResponse(GattCommand command) {
        super(command);
    }

    @Override
    public void setValue(byte[] value) {
        this.value = value;
        if (this.value != null) {
            byte[] data = CipherUtils.decrypt(this.value,
                    ByteUtils
                            .hexToBytes("LOCK_KEY_HEX_PLACEHOLDER"));
            // Five bytes are needed, one command byte and four key bytes at indices 1 to 4.
            if (data == null || data.length < 5) {
                return;
            }
            this.command = data[0];
            this.keyBytes = new byte[4];
            System.arraycopy(data, 1, this.keyBytes, 0, this.keyBytes.length);
        }
    }

}
