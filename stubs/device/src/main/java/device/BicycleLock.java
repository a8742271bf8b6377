// Stand-in for the Bluetooth lock of a rental bicycle (a device the test machine does not have), on Robolectric's
// Bluetooth: it advertises as the lock service of the bicycle app's lock code (BleConstants) under its own address.
package device;

import cn.com.calvelor.www.ui.hollobicycle.blelock.BleConstants;

import java.util.UUID;

/**
 * The lock of one bicycle, closed: it advertises under its address (the lock id the ride keeps)
 * the lock services the lock scan looks for, PROFILE_UUID_1 .. 3 of BleConstants each ending in
 * the address without its colons.
 */
public class BicycleLock extends BleDevice {

    public BicycleLock(String address) {
        super(address, "NBLock", service(BleConstants.PROFILE_UUID_1, address), service(BleConstants.PROFILE_UUID_2, address),
                service(BleConstants.PROFILE_UUID_3, address));
    }

    private static UUID service(String prefix, String address) {
        return UUID.fromString(prefix + address.replace(":", ""));
    }
}
