/*
 * Converts between strings and bytes for the lock protocol. hexToBytes and bytesToHex handle
 * packed decimal digits, two per byte, and use isDigits and isBcd to reject anything else. The
 * WithPrefix pair adds or strips a leading character around the library's hex conversion.
 * buildCommandFrame turns a 6-byte password into a 14-byte ASCII frame with a checksum byte.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock;

import android.text.TextUtils;

import normenex.android.blelibrary.util.HexConverter;

public class HexUtils {

    /**
     * hexString->byte[]
     *
     * @param hexString
     * @return byte[]
     */
    public static byte[] hexToBytes(String hexString) {
        byte[] buff = null;
        // Only the digits 0 to 9 are accepted, so true hex letters make this return null.
        if (TextUtils.isEmpty(hexString) || !isDigits(hexString)) {
            return buff;
        } else {
            // Short input is left-padded to 6 digits: "1234" becomes "001234", which packs to
            // 0x00, 0x12, 0x34.
            while (hexString.length() < 6) {
                hexString = "0" + hexString;
            }
            // Integer division means an odd length of 7 or more yields length/2 bytes, so the last
            // digit is not read.
            buff = new byte[hexString.length() / 2];
        }

        byte[] digital = hexString.getBytes();

        for (int i = 0; i < buff.length; i++) {
            // Subtracting 48 turns the ASCII digit into its value, and the shift places it in the
            // high nibble.
            byte hign = (byte) ((digital[2 * i] - 48) << 4 & (0xf0));
            byte low = (byte) ((digital[2 * i + 1] - 48) & (0x0f));
            buff[i] |= hign;
            buff[i] |= low;
        }
        return buff;
    }

    /**
     * byte[]->hexString
     *
     * @param bytes
     * @return hexString
     */
    public static String bytesToHex(byte[] bytes) {
        // Null, empty or any byte with a nibble above 9 gives null; for example, 0x12, 0x34 gives
        // "1234".
        if (bytes == null || bytes.length == 0 || !isBcd(bytes)) {
            return null;
        }

        byte[] buff = new byte[2 * bytes.length];

        for (int i = 0; i < bytes.length; i++) {
            byte hign = (byte) ((bytes[i] >> 4 & (0x0f)) + 48);
            byte lown = (byte) ((bytes[i] & (0x0f)) + 48);
            buff[2 * i] = hign;
            buff[2 * i + 1] = lown;
        }
        return new String(buff);
    }

    public static boolean isDigits(String str) {
        boolean allDigits = false;
        // An empty string passes, since the loop never runs.
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return allDigits;
            }
        }
        allDigits = true;
        return allDigits;
    }

    /**
     * Checks that both nibbles of every byte are 0 to 9, so 0x1A fails; an empty array passes.
     */
    public static boolean isBcd(byte[] bytes) {
        byte hign;
        byte low;
        boolean allDigits = false;
        for (int i = 0; i < bytes.length; i++) {
            hign = (byte) ((bytes[i] >> 4) & 0x0f);
            low = (byte) (bytes[i] & 0x0f);
            if ((hign < 0 || hign > 9) || (low < 0 || low > 9)) {
                return allDigits;
            }
        }
        allDigits = true;
        return allDigits;
    }

    public static byte[] hexToBytesWithoutPrefix(String result) {
        if(result == null) {
            return new byte[0];
        } else {
            // Drops exactly one leading character, undoing bytesToHexWithPrefix. A non-null input
            // needs at least one character, since substring(1) throws on an empty string.
            String str = result.substring(1);
            return HexConverter.toBytes(str);
        }
    }

    public static String bytesToHexWithPrefix(byte[] data) {
        // The added "1" is the character hexToBytesWithoutPrefix strips again.
        return "1"+HexConverter.toHexString(data);
    }

    /**
     * 由6字节的密码生成14字节的命令帧
     *
     * @param pwd
     */
    public static byte[] buildCommandFrame(byte[] pwd) {
        byte[] commandFrame = null;
        // Anything but exactly 6 bytes returns null.
        if (pwd == null || pwd.length != 6) {
            return commandFrame;
        } else {
            commandFrame = new byte[14];
        }

        for (int i = 0; i < pwd.length; i++) {
            byte hign = (byte) ((pwd[i] >> 4) & 0x0f);
            // Each nibble becomes an uppercase ASCII hex digit: 0x30 plus the value, plus 7 more
            // from 10 up, so 10 becomes 'A' (0x41). The 6 bytes fill positions 0 to 11.
            commandFrame[2 * i] = (byte) (0x30 + (hign < 0xa ? 0 : 7) + hign);//hign
            byte low = (byte) (pwd[i] & 0x0f);
            commandFrame[2 * i + 1] = (byte) (0x30 + (low < 0xa ? 0 : 7) + low);//low
        }
        // All three accumulators are bytes, so they wrap modulo 256; sub and vor start from the
        // first byte and fold in the rest.
        byte sum = 0, sub = pwd[0], vor = pwd[0];
        //和的低8位
        for (int i = 0; i < pwd.length; i++) {
            sum += pwd[i];
        }
        //差
        for (int i = 1; i < pwd.length; i++) {
            sub -= pwd[i];
        }
        //异或
        for (int i = 1; i < pwd.length; i++) {
            vor = (byte) (vor ^ pwd[i]);
        }
        // Example with six bytes of 0x01: sum is 0x06, sub is 1 minus 5 = 0xFC, and vor is 0x00.
        // Their XOR is 0xFA.
        commandFrame[12] = (byte) (sum ^ sub ^ vor);

        // Values above 0x7F have 0x7F subtracted, giving 0x01 to 0x80. In the example, 0xFA
        // becomes 0x7B.
        if ((commandFrame[12] & 0xFF) > 0X7F) {
            commandFrame[12] = (byte) (commandFrame[12] - 0X7F);
        } else if (commandFrame[12] == 0X00) {
            commandFrame[12] = 0X7F;
        }
        commandFrame[13] = (byte) (0X07);
        return commandFrame;
    }
}
