/*
 * Decodes the lock's encrypted text result: after decryption, the seven bytes following the
 * command byte become the message, and the command counts as enabled only when that text equals
 * the success word.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock.response;

import android.text.TextUtils;

import normenex.android.blelibrary.gatt.GattCommand;
import normenex.android.blelibrary.util.ByteUtils;
import normenex.android.blelibrary.util.CipherUtils;

/**
 * Description:
 * 返回的各种结果
 */
public class MessageResponse extends GattCommand {
    private static final String SUCCESS_TEXT = "Success";
    private static final String FAILURE_TEXT = "Failure";
    private static final String ILLEGAL_TEXT = "Illegal";

    private String message;

    public MessageResponse(GattCommand command) {
        super(command);
    }

    public String getMessage() {
        // Both paths return the stored message, which is null until a payload of at least eight
        // decrypted bytes arrives.
        if (!TextUtils.isEmpty(message)) {
            return this.message;
        }
        return this.message;
    }

    @Override
    public void setValue(byte[] value) {
        this.value = value;
        if (this.value != null) {
            byte[] data = CipherUtils.decrypt(this.value,
                    ByteUtils
                            .hexToBytes("LOCK_KEY_HEX_PLACEHOLDER"));
            if (data == null || data.length < 8) {
                return;
            }
            this.command = data[0];
            // The seven bytes are turned into text with the platform default charset.
            this.message = new String(data, 1, 7);
        }
    }

    @Override
    public boolean isEnabled() {
        // "Success" is exactly seven characters, so it fills the whole seven-byte field; any other
        // text, or a null message, gives false.
        return SUCCESS_TEXT.equals(this.message);
    }
}
