/*
 * Decodes the lock's encrypted charging-state reply by decrypting the raw bytes with a fixed key
 * and reading the command and a one-byte charge state.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock.response;

import normenex.android.blelibrary.gatt.GattCommand;
import normenex.android.blelibrary.util.ByteUtils;
import normenex.android.blelibrary.util.CipherUtils;

/**
 * Description:
 * State 0: 未充电； 1：正在充电
 */

public class ChargeResponse extends GattCommand {
    private byte chargeState;

    public ChargeResponse(GattCommand command) {
        super(command);
    }

    @Override
    public void setValue(byte[] value) {
        this.value = value;
        if (this.value != null) {
            byte[] data = CipherUtils.decrypt(this.value,
                    ByteUtils
                            .hexToBytes("LOCK_KEY_HEX_PLACEHOLDER"));
            // Three bytes are needed because the state sits at index 2.
            if (data == null || data.length < 3) {
                return;
            }
            this.command = data[0];
            // Index 1 is skipped.
            this.chargeState = data[2];
        }
    }

    public boolean isCharging() {
        // Only a state of exactly 1 counts as charging; 0 or any other value reads as not
        // charging.
        return this.chargeState == 0x1;
    }
}
