/*
 * Decodes the lock's encrypted serial reply into a three-byte serial and a three-byte model.
 * setValue decrypts with a fixed key and fills both arrays, and the string getters turn them into
 * hex text through HexUtils. Until a payload of at least seven bytes is decoded, both arrays are
 * null and the string getters return null.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock.response;

import cn.com.calvelor.www.ui.hollobicycle.blelock.HexUtils;

import normenex.android.blelibrary.gatt.GattCommand;
import normenex.android.blelibrary.util.ByteUtils;
import normenex.android.blelibrary.util.CipherUtils;

/**
 * Description:获取六位序列号
 * Serial 3Bytes
 * Model 3Bytes
 */
public class SerialResponse extends GattCommand {
    private byte[] serial;
    private byte[] model;

    public SerialResponse(GattCommand command) {
        super(command);
    }

    @Override
    public void setValue(byte[] value) {
        this.value = value;
        if (this.value != null) {
            byte[] data = CipherUtils.decrypt(this.value,
                    ByteUtils
                            .hexToBytes("LOCK_KEY_HEX_PLACEHOLDER"));
            // Layout is command at 0, serial at 1 to 3 and model at 4 to 6, so seven bytes are
            // needed.
            if (data == null || data.length < 7) {
                return;
            }
            this.command = data[0];
            this.serial = new byte[3];
            System.arraycopy(data, 1, this.serial, 0, this.serial.length);

            this.model = new byte[3];
            // The model starts at index 4, right after the three serial bytes.
            System.arraycopy(data, 4, this.model, 0, this.model.length);
        }
    }

    /**
     * Three bytes give six hex characters, the six-digit serial.
     */
    public String getSerial() {
        if (serial != null) {
            return HexUtils.bytesToHex(serial);
        }
        return null;
    }

    public byte[] getSerialBytes() {
        return serial;
    }

    public String getModel() {
        if (model != null) {
            return HexUtils.bytesToHex(model);
        }
        return null;
    }
}
