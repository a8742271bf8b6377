/*
 * Runs one BLE advertisement on API 21 and above, through a single process-wide instance that
 * holds the advertiser, a settings config and a data builder. Callers adjust the config and data
 * through getConfig and getDataBuilder, then call startAdvertising, which builds settings and
 * payload from their current state and passes one shared callback. stopAdvertising hands that same
 * callback back, so the platform can match the advertisement to stop. The advertising flag is set
 * on start and cleared on stop or on a failed start; with the start time it keeps a second start
 * from running while one is live.
 */
package normenex.android.blelibrary.advertise;

import android.annotation.TargetApi;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import normenex.android.blelibrary.BluetoothUtils;

@TargetApi(21)
class AdvertiseActuator {
    /**
     * Holds the application context, so the long-lived singleton does not keep the caller's
     * Activity or Service alive.
     */
    private Context context;

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static AdvertiseActuator instance;

    private AdvertiseConfig config;
    private AdvertiseDataBuilder dataBuilder;
    private BluetoothLeAdvertiser advertiser;
    private String tag = "AdvertiseActuator";

    // 是否正在BLE广播
    private boolean advertising = false;
    // When the advertisement was started; the system ends it, with no callback, once the config's timeout has passed.
    private long advertisingSince;

    private AdvertiseActuator(Context context) {
        this.context = context.getApplicationContext();
        Log.d("TAG", "====mac addr== " + BluetoothUtils.getAdapter(this.context).getAddress());
        // When this is null, both startAdvertising and stopAdvertising throw a RuntimeException.
        advertiser = BluetoothUtils.getLeAdvertiser(this.context);
        config = new AdvertiseConfig();
        dataBuilder = new AdvertiseDataBuilder();
    }

    /**
     * The context passed to later calls is ignored, because only the first call builds the
     * instance.
     */
    static AdvertiseActuator getInstance(Context context){
        if (instance == null){
            instance = new AdvertiseActuator(context);
        }

        return instance;
    }

    AdvertiseConfig getConfig(){
        return config;
    }

    AdvertiseDataBuilder getDataBuilder(){
        return dataBuilder;
    }

    @TargetApi(21)
    void startAdvertising() {
        if (advertiser == null) {
            throw new RuntimeException("the bluetooth does not support advertise");
        }
        // Set before the asynchronous result arrives, so a second call never starts a second
        // advertisement with the same callback; a failed start clears it, and it no longer counts
        // once the timeout has ended the advertisement.
        if(!advertising || config.getTimeout() > 0 && SystemClock.elapsedRealtime() - advertisingSince >= config.getTimeout()){
            // Example: with a 60000 ms timeout started at elapsed time 10000, a call at 50000 sees
            // 40000 ms, so this block is skipped; a call at 70000 sees 60000 >= 60000 and starts
            // again. With timeout 0, only a cleared flag lets it run.
            advertising = true;
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the timeout comparison stays correct.
            advertisingSince = SystemClock.elapsedRealtime();
            // Settings and data are rebuilt on every start, so config or data changes made since
            // the last start take effect here.
            advertiser.startAdvertising(config.buildSettings(), dataBuilder.build(), advertiseCallback);
        }
    }

    @TargetApi(21)
    void stopAdvertising() {
        if (advertiser == null) {
            throw new RuntimeException("the bluetooth does not support advertise");
        }
        // Passing the same callback object that started the advertisement is how the platform
        // identifies which one to stop.
        advertiser.stopAdvertising(advertiseCallback);
        advertising = false;
    }

    /**
     * One callback object serves every start, because stopAdvertising must present it again; on
     * success it only logs.
     */
    private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            if(settingsInEffect != null){
                Log.i(tag, "onStartSuccess TxPowerLv=" + settingsInEffect.getTxPowerLevel()
                        + " mode=" + settingsInEffect.getMode() +" timeout="+settingsInEffect.getTimeout());
            }else{
                Log.i(tag, "onStartSuccess, settingInEffect is null");
            }

            Log.i(tag, "onStartSuccess settingsInEffect" + settingsInEffect);
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            Log.i(tag, "onStartFailure errorCode" + errorCode);
            // The start failed, so a later startAdvertising can run again.
            advertising = false;

            // These branches only log a reason; a code not listed here is still logged above and
            // clears the flag.
            if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE) {
                Log.i(tag, "Failed to start advertising as the advertise data to be broadcasted is larger than 31 bytes.");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS) {
                Log.i(tag, "Failed to start advertising because no advertising instance is available.");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED) {
                Log.i(tag, "Failed to start advertising as the advertising is already started");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR) {
                Log.i(tag, "Operation failed due to an internal error");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED) {
                Log.i(tag, "This feature is not supported on this platform");
            }
        }
    };
}
