/*
 * startServiceByDevice starts this service with the Bluetooth device as an extra. onStartCommand
 * reads the stored bicycle info once. When that info has a contract id, it builds a lock record
 * from the contract, the current time in seconds, a report type and the stored location, and hands
 * the record to BicycleLockHistoryUploader. Whether the read succeeds or fails, the service then
 * stops itself using its start id.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock.locklock;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.data.model.BicycleLockHistoryInfo;
import cn.com.calvelor.www.ui.hollobicycle.BicycleLockHistoryUploader;

import rx.functions.Action1;

/**
 * Runs once the lock of the ridden bicycle was found locked nearby: reports the lock of the ride
 * (contract, time, where the bicycle is) and stops. A report that cannot be sent is kept by the
 * uploader for later.
 */
public class LockedService extends Service {

    private static final String EXTRA_DEVICE = "device";
    private static final int REPORT_TYPE_BLE = 1;

    public static void startServiceByDevice(Context context, BluetoothDevice device) {
        Intent intent = new Intent(context, LockedService.class);
        intent.putExtra(EXTRA_DEVICE, device);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        BaseApplication.getAppComponent().bicycleDataManager().getBicycleInfoFromDB()
                .subscribe(new Action1<BicycleInfoBean>() {
                    @Override
                    public void call(BicycleInfoBean bicycle) {
                        if (bicycle != null && bicycle.getContractId() != null) {
                            BicycleLockHistoryInfo history = new BicycleLockHistoryInfo();
                            history.setContractId(bicycle.getContractId());
                            // Milliseconds are cut down to whole seconds, e.g. 1234567 ms becomes
                            // 1234.
                            history.setLockTime(System.currentTimeMillis() / 1000);
                            history.setReportType(REPORT_TYPE_BLE);
                            history.setLoc(bicycle.getLocation());
                            new BicycleLockHistoryUploader().upload(history);
                        }
                        // stopSelf(startId) stops the service only if no newer start has arrived,
                        // so overlapping starts each finish their own pass.
                        stopSelf(startId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        stopSelf(startId);
                    }
                });
        // The service is not restarted if it is killed, so a report lost that way is not retried
        // here.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
