/*
 * Holds the GATT service and characteristic UUID strings used for the lock, the hex key string
 * that BleCommandFactory decrypts with, a tag string, and a second set of UUIDs.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock;

public class BleConstants {
    public static final String SERVICE_UUID              = "f000fbf0-0451-4000-b000-000000000000";
    public static final String READ_CHARACTERISTIC_UUID  = "f000fbf1-0451-4000-b000-000000000000";
    public static final String WRITE_CHARACTERISTIC_UUID = "f000fbf2-0451-4000-b000-000000000000";
    public static final String NOTIFY_CHARACTERISTIC_UUID = "f000fbf2-0451-4000-b000-000000000000";
    public static final String AES_KEY_HEX = "YOUR_BLE_KEY_HEX";
    public static final String SECRET_TAG = "ENsecret";


    public final static String PRIMARY_UUID = "B791C4F0-AFC0-4716-A6C0-ABCE7E231DD6";

    /**
     * These three strings end in a hyphen and lack the final group of a full UUID, so they are
     * only prefixes.
     */
    public final static String PROFILE_UUID_1 = "B791C4F0-AFC0-4716-A6C1-";
    public final static String PROFILE_UUID_2 = "B791C4F0-AFC0-4716-A6C2-";
    public final static String PROFILE_UUID_3 = "B791C4F0-AFC0-4716-A6C3-";

    public final static String CONFIG_UUID = "B791C4F0-AFC0-4716-A6CF-ABCE7E231DD6";

}
