/*
 * Reacts to the app-start and boot-completed broadcasts. It initializes the beacon peripheral with
 * a fixed UUID, then starts BeaconScanService with the same UUID in the "UUID" extra. Any other
 * action is ignored.
 */
package cn.com.calvelor.www.features.abeacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.calvelor.www.features.abeacon.beaconscan.BeaconScanService;
import cn.com.calvelor.www.features.abeacon.peripheral.BeaconPeripheral;

public class AbeaconReceiver extends BroadcastReceiver {

    /**
     * The peripheral and the scan service receive this one value, so both work with the same
     * identifier.
     */
    private static final String UUID = "0000ffff-0000-1000-8000-00805f9b34fb";
    private static final String APP_START_ACTION = "application.start";
    private static final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the constants keeps a null action from throwing.
        if (APP_START_ACTION.equals(action) || BOOT_COMPLETED_ACTION.equals(action)) {
            BeaconPeripheral.getInstance(context).init(UUID);
            Intent service = new Intent(context, BeaconScanService.class);
            service.putExtra("UUID", UUID);
            context.startService(service);
        }
    }

}
