/*
 * Runs a beacon scan as a started service and reports accepted beacons to the app by broadcast.
 * onCreate builds the scanner and attaches the inner listener; onStartCommand reads an optional
 * DiscoverParam from the "discover_param" extra, applies its timeout and starts scanning. The
 * listener sends the device and beacon under ACTION_BEACON_RESULT, and on timeout sends
 * ACTION_BEACON_TIMEOUT and stops the service, whose onDestroy stops the scan and disconnects the
 * connector.
 */
package normenex.android.blelibrary;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import normenex.android.blelibrary.beacon.Beacon;
import normenex.android.blelibrary.beacon.BeaconScanner;

import java.util.List;

/**
 * 扫描BEACON的SERVICE，将结果通过广播发送至应用层
 */
public class BleBeaconService extends Service {

	private DiscoverParam param;
	
	private BeaconScanner scanner;
	
	private GattConnector connector;
	
	private BeaconResultListener listener;
	
	@Override
	public void onCreate() {
		super.onCreate();
		scanner = new BeaconScanner(this);
		listener = new BeaconResultListener();
		scanner.setOnBeaconListener(listener);
		connector = new GattConnector(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (scanner!=null) {
			Bundle bundle = intent.getExtras();
			// Without extras, or without the key, the scan starts with whatever timeout the
			// scanner already has.
			if(bundle == null || !bundle.containsKey("discover_param")) {
				scanner.startScan();
			}
			else {
				param = (DiscoverParam) bundle.getSerializable("discover_param");
				if (param!=null) {
					scanner.setScanTimeOut(param.getScanTimeOut());
				}
				scanner.startScan();
			}
		}
		// If the process is killed, the system restarts the service with the same intent, so the
		// scan resumes with the same parameters.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		scanner.stopScan();
		connector.disconnect();
	}
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private class BeaconResultListener implements BeaconScanner.BeaconListener {
		
		private List<String> filters;

		@Override
		public void onBeaconFound(BluetoothDevice device, Beacon beacon) {
			Beacon result = filter(beacon);
			if (result!=null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("device", device);
				bundle.putSerializable("beacon", result);
				Intent intent = new Intent("normenex.ble.ACTION_BEACON_RESULT");
				intent.putExtras(bundle);
				BleBeaconService.this.getApplicationContext().sendBroadcast(intent);
			}
		}

		@Override
		public void onTimeout() {
			Intent intent = new Intent("normenex.ble.ACTION_BEACON_TIMEOUT");
			BleBeaconService.this.getApplicationContext().sendBroadcast(intent);
			BleBeaconService.this.stopSelf();
		}
		
		/**
		 * A null or empty filter list lets every beacon through; otherwise a beacon passes only if
		 * some entry equals its address or its name exactly, and null means drop it.
		 */
		private Beacon filter(Beacon beacon) {
			if (filters!=null && filters.size()!=0) {
				String devAddr = beacon.getDeviceAddr();
				String devName = beacon.getDeviceName();
				for(String str : filters) {
					if (str.equals(devAddr) || str.equals(devName)) {
						return beacon;
					}
				}
				return null;
			}
			return beacon;
		}
		
	}

}
