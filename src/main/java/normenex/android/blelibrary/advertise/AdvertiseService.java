package normenex.android.blelibrary.advertise;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Start-only service: it sets up advertising once and has no binder.
 */
public class AdvertiseService extends Service {

    private String serviceUuid = "6892e14f-f430-4d9a-ac9c-4b1632e47274";
    private AdvertiseActuator actuator;
    private static AdvertiseActuator configuredActuator;

    @Override
    public void onCreate() {
        super.onCreate();
        actuator = AdvertiseActuator.getInstance(this);
        // Configured in onCreate so the UUID and timeout are in place before the first start.
        if (actuator != configuredActuator) {
            actuator.getDataBuilder().addServiceUuid(serviceUuid);
            configuredActuator = actuator;
        }
        // 60000 ms is 60 s; after that the system stops advertising. The maximum is 180000.
        actuator.getConfig().setTimeout(60000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands do not start a second advertisement while one runs (the actuator
        // flag is set and the timeout has not ended it).
        actuator.startAdvertising();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        actuator.stopAdvertising();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
