/*
 * Runs a Bluetooth LE scan through the adapter's startLeScan callback and turns each newly heard
 * device into a Beacon for a listener. Scan callbacks are re-posted to a main-thread handler,
 * where onDeviceFound checks the scanning flag and the set of addresses already reported in this
 * scan. startScan resets that set and arms a delayed timeout task. stopScan cancels the timeout
 * and stops the adapter scan. A listener should be set before startScan for results to be heard.
 */
package normenex.android.blelibrary.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import normenex.android.blelibrary.BluetoothUtils;
import normenex.android.blelibrary.scan.ScanRecordData;

import java.util.HashSet;
import java.util.Set;

/**
 * 扫描 BLE 广播设备。每个设备在一次扫描中只报告一次；设置了超时时间的扫描到时自动停止并回调 onTimeout。
 *
 * Without a Bluetooth adapter, or with it switched off, a scan finds nothing and only times out.
 * Results reach the listener on the main thread.
 */
public class BeaconScanner {

	private final Context context;

	/**
	 * Device results and the timeout task both run through this main-looper handler, so
	 * onDeviceFound and every listener callback run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BeaconListener listener;

	/**
	 * In milliseconds; 0 or less scans until stopScan.
	 */
	private int scanTimeOut;

	private boolean scanning;

	/**
	 * Addresses reported since the last startScan; Set.add returning false marks a repeat.
	 */
	private final Set<String> found = new HashSet<String>();

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
			// Hands the device and the raw record to the main thread, whatever thread onLeScan is
			// called on.
			handler.post(new Runnable() {
				@Override
				public void run() {
					onDeviceFound(device, scanRecord);
				}
			});
		}
	};

	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// Stops first, so a listener that calls startScan from onTimeout starts from a stopped
			// state and arms a fresh timeout.
			stopScan();
			if (listener != null) {
				listener.onTimeout();
			}
		}
	};

	public BeaconScanner(Context context) {
		// Only the application context is kept, so the scanner holds no activity.
		this.context = context.getApplicationContext();
	}

	public void setOnBeaconListener(BeaconListener listener) {
		this.listener = listener;
	}

	public void setScanTimeOut(int scanTimeOut) {
		this.scanTimeOut = scanTimeOut;
	}

	/**
	 * Restarts a running scan, so every device can be reported again.
	 */
	public void startScan() {
		// Cancels any pending timeout and the previous adapter scan before the set is cleared.
		stopScan();
		found.clear();
		// Set even when the adapter is missing or off, so the timeout still fires and onTimeout is
		// called.
		scanning = true;
		BluetoothAdapter adapter = adapter();
		if (adapter != null && adapter.isEnabled()) {
			adapter.startLeScan(scanCallback);
		}
		if (scanTimeOut > 0) {
			// With scanTimeOut 5000 the timeout task runs five seconds after this call; with 0 no
			// timeout is armed.
			handler.postDelayed(timeoutTask, scanTimeOut);
		}
	}

	public void stopScan() {
		// Runs before the scanning check, so a pending timeout is cancelled even when no scan is
		// marked running.
		handler.removeCallbacks(timeoutTask);
		if (!scanning) {
			return;
		}
		scanning = false;
		BluetoothAdapter adapter = adapter();
		if (adapter != null && adapter.isEnabled()) {
			adapter.stopLeScan(scanCallback);
		}
	}

	private BluetoothAdapter adapter() {
		try {
			// Any exception from the lookup counts as no adapter.
			return BluetoothUtils.getAdapter(context);
		} catch (Exception e) {
			return null;
		}
	}

	private void onDeviceFound(BluetoothDevice device, byte[] scanRecord) {
		// Results posted before stopScan can arrive after it, and the scanning check drops them.
		if (!scanning || device == null || !found.add(device.getAddress())) {
			return;
		}
		String name = device.getName();
		// With no name from the device, the local name from the advertising record is used; it may
		// still be null.
		if (name == null) {
			ScanRecordData data = ScanRecordData.fromScanRecord(scanRecord);
			name = data == null ? null : data.getDeviceName();
		}
		if (listener != null) {
			listener.onBeaconFound(device, new Beacon(device.getAddress(), name));
		}
	}

	public interface BeaconListener {

		void onBeaconFound(BluetoothDevice device, Beacon beacon);

		void onTimeout();
	}
}
