/*
 * onStartCommand takes the contract id from the intent and registers this service once as a Baidu
 * location listener. For each fix, onReceiveLocation loads the stored bicycle info. If the stored
 * contract id matches, it replaces the bicycle's location with the fix's latitude, longitude and
 * address and saves it. stopUpload stops the service, and onDestroy then removes the listener.
 */
package cn.com.calvelor.www.ui.hollobicycle.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.data.model.LocationBean;

import cn.normenex.www.baidumap.BaiduLocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import rx.functions.Action1;

/**
 * Follows the position of the device while a bicycle ride runs: every fix becomes the position of
 * the ridden bicycle kept for the user, so the map and the lock report show where it is. Started
 * with the ride's contract id, stopped when the ride ends.
 */
public class UploadLocationSetvice extends Service implements BDLocationListener {

    private static final String EXTRA_CONTRACT_ID = "contract_id";

    private String contractId;
    /**
     * Guards against registering twice across repeated starts, and against removing a listener
     * that was never added.
     */
    private boolean listening;

    public static void stopUpload(Context context) {
        context.stopService(new Intent(context, UploadLocationSetvice.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the extra keeps the contract id that was already set.
        if (intent != null && intent.hasExtra(EXTRA_CONTRACT_ID)) {
            contractId = intent.getStringExtra(EXTRA_CONTRACT_ID);
        }
        BaiduLocationManager locationManager = BaiduLocationManager.getInstance();
        // If getInstance returns null, nothing is registered and a later start tries again.
        if (!listening && locationManager != null) {
            locationManager.addLocationListener(this);
            listening = true;
        }
        // If the process is killed, the last intent is delivered again, which restores the
        // contract id.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onReceiveLocation(final BDLocation location) {
        // Fixes are ignored until a contract id is known.
        if (location == null || contractId == null) {
            return;
        }
        final BicycleDataManager dataManager = BaseApplication.getAppComponent().bicycleDataManager();
        dataManager.getBicycleInfoFromDB().subscribe(new Action1<BicycleInfoBean>() {
            @Override
            public void call(BicycleInfoBean bicycle) {
                // Stored info that is missing or belongs to another ride is left alone, so a fix
                // never moves another ride's bicycle.
                if (bicycle == null || !contractId.equals(bicycle.getContractId())) {
                    return;
                }
                LocationBean position = new LocationBean();
                position.setLat(location.getLatitude());
                position.setLng(location.getLongitude());
                position.setName(location.getAddrStr());
                bicycle.setLocation(position);
                dataManager.saveBicycleInfo(bicycle);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only printed; that fix is dropped.
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onDestroy() {
        BaiduLocationManager locationManager = BaiduLocationManager.getInstance();
        if (listening && locationManager != null) {
            locationManager.removeLocationListener(this);
        }
        listening = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
