/*
 * Turns a raw 16-byte GATT command into a typed response object. parse checks the length and
 * decrypts the value with the key from BleConstants. It then dispatches on the operation type:
 * notifications go to createNotice and reads go to createRead. Both pick a class from the first
 * decrypted byte and sometimes the second. An invalid input throws, while a failed decryption or
 * an unknown code returns null.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock;

import cn.com.calvelor.www.ui.hollobicycle.blelock.reply.ControlResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.response.AuthResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.response.ChargeResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.response.InfoResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.response.KeyResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.response.MessageResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.response.SerialResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.response.StateResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.response.TimeResponse;

import normenex.android.blelibrary.gatt.GattCommand;
import normenex.android.blelibrary.util.CryptUtil;
import normenex.android.blelibrary.util.HexConverter;

/**
 * @describe 将接收到的byte[] 数据转成对应的命令
 */

public class BleCommandFactory {
    public static GattCommand parse(GattCommand gattCommand) {
        // Missing or wrongly sized input is treated as an error and throws, unlike the null
        // returned for unknown codes below.
        if (gattCommand == null || gattCommand.getValue() == null || gattCommand.getValue().length != 16) {
            throw new RuntimeException("CmdFactory: \u89e3\u6790\u547d\u4ee4\u65f6\u5931\u8d25\uff0c\u6570\u636e\u65e0\u6548...");
        }

        // 接收到的数据进行解密
        byte[] decoded = CryptUtil.decrypt(gattCommand.getValue(), HexConverter.toBytes(BleConstants.AES_KEY_HEX));

        // A decryption result that is null or not 16 bytes also yields null.
        GattCommand retCommand = null;
        if (decoded == null || decoded.length != 16) {
            return null;
        }

        // Any operation type other than NOTICE or READ falls through and returns null.
        if (gattCommand.getOperationType() == GattCommand.OperationType.NOTICE) {
            retCommand = createNotice(gattCommand, decoded);
        } else if (gattCommand.getOperationType() == GattCommand.OperationType.READ) {
            retCommand = createRead(gattCommand, decoded);
        }
        return retCommand;
    }

    /**
     * Notify
     * @param origin received data
     * @param decoded decoded data
     */
    private static GattCommand createNotice(GattCommand origin, byte[] decoded) {
        GattCommand retCommand = null;
        // The first decrypted byte picks the class. Under code 2, the second byte chooses among 1,
        // 2 and 3, and any other value gives null. The constructors receive the original command,
        // not the decrypted bytes.
        switch (decoded[0]) {
            case 1:
                retCommand = new StateResponse(origin);
                break;
            case 2:
                if (decoded[1] == 1) {
                    retCommand = new ChargeResponse(origin);
                } else if (decoded[1] == 2) {
                    retCommand = new TimeResponse(origin);
                } else if (decoded[1] == 3) {
                    retCommand = new AuthResponse(origin);
                }
                break;
            case 3:
                retCommand = new MessageResponse(origin);
                break;
            case 4:
                retCommand = new KeyResponse(origin);
                break;
            case 5:
                retCommand = new SerialResponse(origin);
                break;
            case 6:
                retCommand = new InfoResponse(origin);
                break;
        }

        return retCommand;
    }

    /**
     * Read
     * @param origin received data
     * @param decoded decoded data
     */
    private static GattCommand createRead(GattCommand origin, byte[] decoded) {
        GattCommand retCommand = null;
        // Read replies are recognised only for bytes 2 then 2; every other combination returns
        // null.
        switch (decoded[0]) {
            case 2:
                if (decoded[1] == 2) {
                    retCommand = new ControlResponse(origin);
                }
                break;
        }

        return retCommand;
    }
}
