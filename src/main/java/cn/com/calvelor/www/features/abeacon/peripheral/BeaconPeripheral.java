/*
 * Turns the device into a Bluetooth LE peripheral for one UUID, held as a lazily created
 * singleton. init stores the UUID, turns Bluetooth on and waits for the adapter if needed, opens a
 * GATT server and then subscribes to the EventBus. Each ScanningEvent adds a primary service with
 * that UUID. When the stack reports the service as added, connectable advertising starts. destory
 * undoes these steps: it drops the connected central, unsubscribes, stops advertising and closes
 * the server.
 */
package cn.com.calvelor.www.features.abeacon.peripheral;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.util.Log;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.features.abeacon.AbeaconUtil;
import cn.com.calvelor.www.features.abeacon.ScanningEvent;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.UUID;

public class BeaconPeripheral
{

    private static final String TAG = "BeaconAdvertiser";

    /**
     * Created on the first getInstance call. The context passed to any later call is ignored.
     */
    private static BeaconPeripheral instance;
    private Context context;
    private EventBus eventBus;

    private BluetoothManager bluetoothManager;
    private BluetoothGattServer gattServer;
    /**
     * The central that connected most recently. It is cleared on disconnect and cancelled in
     * destory.
     */
    private BluetoothDevice connectedDevice;
    /**
     * Holds the callback of the latest advertising start, so destory can stop that advertising.
     */
    private AdvertiseCallback advertiseCallback;

    /**
     * Used as the service UUID, the characteristic UUID and the advertised UUID, so it must parse
     * with UUID.fromString.
     */
    private String  beaconUuid;

    private BeaconPeripheral(Context appntext)
    {

        this.context = appntext.getApplicationContext();
        this.eventBus = ((NormenexApplication)context).getEventBus();

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public static BeaconPeripheral getInstance(Context applicationContext)
    {

        if (instance == null) instance = new BeaconPeripheral(applicationContext);
        return instance;
    }

    public void init(String uuid)
    {

        // A null uuid leaves every field and registration unchanged.
        if (uuid != null)
        {
            beaconUuid = uuid;

            boolean result = true;

            ////1. 判断蓝牙是否存在

            if (!AbeaconUtil.isBluetoothExis()) result = false;


            ////2. 打开蓝牙
            if (result) AbeaconUtil.openBluetooth();

            ////   enable() is asynchronous: init runs again once the adapter is on
            if (result && !AbeaconUtil.isOpenBluetooth())
            {
                // The uuid parameter is captured here, so a later STATE_ON repeats init with the
                // same value. STATE_OFF only unregisters and does not retry.
                context.registerReceiver(new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context c, Intent changed)
                    {
                        int state = changed.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) return;

                        context.unregisterReceiver(this);
                        if (state == BluetoothAdapter.STATE_ON) init(uuid);
                    }
                }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

                return;
            }

            ////3. 判断蓝牙是否支持
            if (result && !AbeaconUtil.isBleSupport()) result = false;

            if (result)
            {

                // clearServices empties the new server, so the only services on it are those added
                // later by onEvent.
                gattServer = bluetoothManager.openGattServer(context, gattServerCallback);

                gattServer.clearServices();

                // Subscribing only after the server is open means onEvent always has a gattServer
                // to add to.
                eventBus.register(this);

            }

        }
    }

    public void destory()
    {

        // Returns at once unless init opened a server. Because the field is nulled at the end, a
        // second call also returns here.
        if (gattServer == null) return;

        if (connectedDevice != null)
        {
            gattServer.cancelConnection(connectedDevice);

        }
        // Unsubscribing before close keeps any later ScanningEvent from reaching a closed server.
        eventBus.unregister(this);

        if (advertiseCallback != null)
        {
            BluetoothLeAdvertiser leAdvertiser = bluetoothManager.getAdapter().getBluetoothLeAdvertiser();
            if (leAdvertiser != null) leAdvertiser.stopAdvertising(advertiseCallback);
            advertiseCallback = null;
        }

        gattServer.close();
        gattServer = null;
        connectedDevice = null;


    }



    @Subscribe
    public void onEvent(ScanningEvent msg)
    {
        Log.i("=====", "-------beacon-----sacnning result-------");

        // Each event adds another primary service with the same UUID. Its one characteristic
        // allows broadcast, read and write-without-response, with read and write permissions.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(beaconUuid),BluetoothGattService.SERVICE_TYPE_PRIMARY);

        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(beaconUuid),BluetoothGattCharacteristic.PROPERTY_BROADCAST | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        service.addCharacteristic(characteristic);

        gattServer.addService(service);

    }


    private BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback()
    {

        // Tracks one central at a time. A new connection replaces connectedDevice, and any
        // disconnect clears it.
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState)
        {
            if (newState == BluetoothProfile.STATE_CONNECTED)
            {
                Log.i("====", "-----Client connected: " + device.getAddress());

                connectedDevice = device;


            } else if (newState == BluetoothProfile.STATE_DISCONNECTED)
            {
                Log.i("====", "------Client disconnected: " + device.getAddress());

                connectedDevice = null;
            }

        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value)
        {


        }

        // addService completes asynchronously and reports through this callback, which is why
        // advertising starts here. The status argument is not read.
        @Override
        public void onServiceAdded(int status, BluetoothGattService service)
        {
            BluetoothLeAdvertiser leAdvertiser = bluetoothManager.getAdapter().getBluetoothLeAdvertiser();

            AdvertiseData.Builder adBuilder = new AdvertiseData.Builder();

            ParcelUuid uuid = new ParcelUuid(UUID.fromString(beaconUuid));

            adBuilder.addServiceUuid(uuid);
            adBuilder.setIncludeTxPowerLevel(true);
            adBuilder.setIncludeDeviceName(true);

            AdvertiseSettings.Builder asBuilder = new AdvertiseSettings.Builder();
            asBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
            asBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
            asBuilder.setConnectable(true);
            // A timeout of 0 means advertising has no time limit and continues until it is
            // stopped.
            asBuilder.setTimeout(0);

            leAdvertiser.startAdvertising(asBuilder.build(), adBuilder.build(), advertiseCallback = new AdvertiseCallback()
            {
                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect)
                {
                    Log.i("=====", "-----Advertising started successfully----");

                }

                @Override
                public void onStartFailure(int errorCode)
                {
                    Log.i("=====", "------Advertising failed error code = " + errorCode);


                }
            });

            Log.i("=====", "-----onServiceAdded----");

        }
    };

}
