/*
 * Decodes the lock's encrypted information reply into a four-byte lock id, a version byte and five
 * name bytes. setValue must run with a valid payload before the getters are used, since the id and
 * name arrays stay null until then. Id and name are exposed both as raw bytes and in derived
 * forms.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock.response;

import cn.com.calvelor.www.ui.hollobicycle.blelock.HexUtils;

import normenex.android.blelibrary.gatt.GattCommand;
import normenex.android.blelibrary.util.ByteUtils;
import normenex.android.blelibrary.util.CipherUtils;

/**
 * Description:锁的信息
 * ID 4Bytes 等于0xffffffff，表示未绑定
 * Version 1Byte 表示版本号
 */
public class InfoResponse extends GattCommand {
    private byte[] lockIdBytes;
    private byte version;
    private byte[] nameBytes;

    public InfoResponse(GattCommand command) {
        super(command);
    }

    @Override
    public void setValue(byte[] value) {
        this.value = value;
        if (this.value != null) {
            byte[] data = CipherUtils.decrypt(this.value,
                    ByteUtils
                            .hexToBytes("LOCK_KEY_HEX_PLACEHOLDER"));
            // Layout is 1 command byte, 4 id bytes at 1 to 4, 1 version byte at 5, then 5 name
            // bytes at 6 to 10, so 11 bytes in all.
            if (data == null || data.length < 11) {
                return;
            }
            this.command = data[0];

            lockIdBytes = new byte[4];
            System.arraycopy(data, 1, lockIdBytes, 0, 4);
            this.version = data[5];
            this.nameBytes = new byte[5];
            System.arraycopy(data, 6, nameBytes, 0, 5);
        }
    }

    public boolean isInvalid() {
        // The lock counts as unbound when ByteUtils turns the four id bytes into -1, the case the
        // header gives as an id of 0xffffffff.
        return ByteUtils.bytesToLong(this.lockIdBytes) == -1;
    }

    public long getLockId() {
        return ByteUtils.bytesToLong(this.lockIdBytes);
    }

    public byte[] getLockIdBytes() {
        return lockIdBytes;
    }

    public int getVersion() {
        // The cast sign-extends, so a version byte of 0x80 is returned as -128.
        return (int) version;
    }

    public String getName() {
        // The five name bytes are returned as hex text built by HexUtils with its prefix.
        return HexUtils.bytesToHexWithPrefix(nameBytes);
    }

}
