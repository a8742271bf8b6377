/*
 * Acts as a BLE central for one remote device: startScan looks for a given MAC address with a 10
 * second limit, connect opens a GATT link through a fresh GattConnector, and the write and
 * notification helpers then act on the connected BluetoothGatt. The gatt field is the shared
 * state: GattEventCallback sets it when the link reports STATE_CONNECTED and clears it on
 * disconnect, and every GATT helper returns without acting while it is null. A typical order is
 * startScan, connect with the found device, wait for the connected state and service discovery,
 * then write or enable notifications. Each GATT event GattEventCallback receives goes to the one
 * listener registered through its setter.
 */
package normenex.android.blelibrary;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.UUID;

/**
 * 蓝牙设备客户端类
 *
 */
@TargetApi(18)
public class BleClient {

	private String tag = "Communication";
	
	private ScanResultListener scanResultListener;
	
	/**
	 * Fetched on the first startScan and reused by later scans and by the scan handlers that stop
	 * the scan.
	 */
	private BluetoothAdapter adapter;
	
	private GattConnector connector;
	
	private LeScanHandler scanHandler;
	
	/**
	 * Non-null only between a STATE_CONNECTED callback and the next disconnect event, disconnect()
	 * or close().
	 */
	private BluetoothGatt gatt;
	
	private ConnectionStateListener connectionStateListener;
	
	private ServicesDiscoveredListener servicesListener;
	
	private CharacteristicReadListener charReadListener;
	
	private CharacteristicWriteListener charWriteListener;
	
	private CharacteristicChangedListener charChangedListener;
	
	private DescriptorReadListener descriptorReadListener;
	
	private DescriptorWriteListener descriptorWriteListener;
	
	private ReliableWriteListener reliableWriteListener;
	
	private RemoteRssiListener rssiListener;
	
	private MtuChangedListener mtuListener;
	
	/**
	 * 连接设备
	 * @param context 上下文
	 * @param device 蓝牙设备
	 */
	public void connect(Context context, BluetoothDevice device) {
		if (context==null || device==null) {
			return ;
		}
		// A previous connection is disconnected and released first, so at most one GATT link is
		// held; gatt is cleared so no helper acts on the old link before the new one reports
		// connected.
		if (connector!=null) {
			connector.disconnect();
			connector.close();
			gatt = null;
		}
		connector = new GattConnector(context);
		// No result is returned here: the connection state arrives later through GattEventCallback
		// and connectionStateListener.
		connector.connect(device, new GattEventCallback());
	}
	
	/**
	 * 扫描周边蓝牙设备
	 * @param context 上下文
	 * @param address 目标设备的MAC地址
	 * @param listener 扫描结果回调
	 */
	public void startScan(Context context, String address, ScanResultListener listener) {
		this.scanResultListener = listener;
		if (adapter == null) {
			adapter = BluetoothUtils.getAdapter(context);
		}
		if (adapter!=null) {
			// Each call gets its own handler and stopped flag, so a timer left over from an
			// earlier scan only affects that earlier handler.
			final LeScanHandler current = new LeScanHandler(address, listener);
			scanHandler = current;
			adapter.startLeScan(current);
			// The Handler binds to the calling thread's Looper, so startScan must run on a thread
			// that has one, such as the main thread.
			final Handler handler = new Handler();
			// If no match has stopped this scan 10000 ms after the start, this marks the handler
			// stopped so late results are dropped. It then ends the scan and passes null to the listener.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (current.stopped) {
						return;
					}
					current.stopped = true;
					handler.removeCallbacks(this);
					adapter.stopLeScan(current);
					if (current.resultListener!=null) {
						current.resultListener.onDeviceFound(null);
					}
				}
			}, 10000L);
		}
	}
	
	/**
	 * 中断连接
	 */
	public void disconnect() {
		// Requests the disconnect and then releases the link at once; the connector object is
		// kept, so a later connect or close reaches it again, where its gatt is already null and
		// both calls do nothing.
		if (connector!=null) {
			connector.disconnect();
		}
		if (connector!=null) {
			connector.close();
		}
		gatt = null;
	}
	
	/**
	 * 释放连接，需在调用disconnect()中断后调用
	 */
	public void close() {
		if (connector!=null) {
			connector.close();
		}
		gatt = null;
	}
	
	public boolean discoverServices() {
		boolean flag = false;
		// true only means a link was present and discovery was requested; the outcome arrives
		// later in servicesListener.
		if (gatt!=null) {
			gatt.discoverServices();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Each setter replaces the single listener for its event, and passing null silences that
	 * event.
	 */
	public void setOnConnectionStateChangeListener(ConnectionStateListener listener) {
		this.connectionStateListener = listener;
	}
	
	public void setOnServicesDiscoveredListener(ServicesDiscoveredListener listener) {
		this.servicesListener = listener;
	}
	
	public void setOnCharacteristicReadListener(CharacteristicReadListener listener) {
		this.charReadListener = listener;
	}

	public void setOnCharacteristicWriteListener(CharacteristicWriteListener listener) {
		this.charWriteListener = listener;
	}
	
	public void setOnCharacteristicChangedListener(CharacteristicChangedListener listener) {
		this.charChangedListener = listener;
	}
	
	public void setOnDescriptorReadListener(DescriptorReadListener listener) {
		this.descriptorReadListener = listener;
	}
	
	public void setOnDescriptorWriteListener(DescriptorWriteListener listener) {
		this.descriptorWriteListener = listener;
	}
	
	public void setOnReliableWriteCompletedListener(ReliableWriteListener listener) {
		this.reliableWriteListener = listener;
	}
	
	public void setOnReadRemoteRssiListener(RemoteRssiListener listener) {
		this.rssiListener = listener;
	}
	
	public void setOnMtuChangedListener(MtuChangedListener listener) {
		this.mtuListener = listener;
	}
	
	/**
	 * Write a string value to device
	 * @param serviceUuid
	 * @param characteristicUuid
	 */
	public void writeStringCharacteristic(String serviceUuid, String characteristicUuid, String value) {
		// Does nothing while not connected or when the service is absent; UUID.fromString throws
		// IllegalArgumentException on a malformed UUID string. Completion is reported only through
		// charWriteListener.
		if (gatt!=null) {
			BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
			if (service == null) {
				return;
			}
			BluetoothGattCharacteristic chara = service.getCharacteristic(UUID.fromString(characteristicUuid));
			chara.setValue(value);
			gatt.writeCharacteristic(chara);
		}
	}
	
	/**
	 * Write a byte value to device
	 * @param serviceUuid
	 * @param characteristicUuid
	 */
	public boolean writeByteCharacteristic(String serviceUuid, String characteristicUuid, byte[] b) {
		// Returns false when not connected or the service is absent; otherwise the result of
		// writeCharacteristic, which only says whether the write was started, while the device's
		// answer comes through charWriteListener.
		boolean flag = false;
		if(gatt!=null) {
			BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
			if (service == null) {
				return flag;
			}
			BluetoothGattCharacteristic chara = service.getCharacteristic(UUID.fromString(characteristicUuid));
			chara.setValue(b);
			flag = gatt.writeCharacteristic(chara);
		}
		return flag;
	}

	/**
	 * 开启接受通知，仅限notification类型的characteristic
	 * @param characteristic
	 * @param enabled
	 */
	public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (gatt == null) {
			Log.w(tag, "BluetoothAdapter not initialized");
			return;
		}
		// This only changes local delivery of notifications; writing the client characteristic
		// configuration descriptor below tells the remote device to start or stop sending them.
		gatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor desc = characteristic.getDescriptor(
				UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"));
		desc.setValue(enabled?BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		gatt.writeDescriptor(desc);
	}
	
	/**
	 * 开启接受通知，仅限notification类型的characteristic
	 * @param enabled: true,接收通知；flase,关闭通知接收
	 */
	public void enableNotification(String serviceUuid, String characteristicUuid, boolean enabled) {
		if (gatt == null) {
			Log.w(tag, "BluetoothAdapter not initialized");
			return;
		}

		// Each lookup is checked, and a missing service, characteristic or descriptor, or a failed
		// local registration, ends the call without writing anything.
		BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
			if (characteristic != null) {
				if (gatt.setCharacteristicNotification(characteristic, enabled)) {
					BluetoothGattDescriptor desc = characteristic.getDescriptor(
							UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"));
					if (desc != null) {
						desc.setValue(enabled?BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
						gatt.writeDescriptor(desc);
					}
				}
			}
		}
	}
	
	/**
	 * 设备扫描结果回调
	 *
	 */
	public interface ScanResultListener {
		
		/**
		 * 扫描到与目标蓝牙设备MAC地址相同的蓝牙设备，扫描超时时为null
		 * @param config 新扫描到的蓝牙设备
		 */
		void onDeviceFound(BluetoothDevice config);

	}
	
	/**
	 * Callback for one scan; its stopped flag is shared with that scan's timeout runnable, so
	 * whichever of a match or the timeout comes first stops the scan and the other then does
	 * nothing.
	 */
	@TargetApi(18)
	private class LeScanHandler implements BluetoothAdapter.LeScanCallback {
		
		private String targetAddress;
		
		private ScanResultListener resultListener;
		
		private boolean stopped;
		
		private LeScanHandler(String targetAddress, ScanResultListener resultListener) {
			// Upper-cased because BluetoothDevice.getAddress reports letters in upper case, so a
			// target given as aa:bb:cc:dd:ee:ff still matches AA:BB:CC:DD:EE:FF.
			this.targetAddress = targetAddress.toUpperCase();
			this.resultListener = resultListener;
		}
		
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Results already queued when the scan stopped are dropped here.
			if (stopped) {
				return;
			}
			// Devices with no name or an empty name are skipped, so a target that advertises no
			// name is never matched and the scan ends by timeout.
			if (device==null 
					|| device.getName()==null || device.getName().equals("")
					|| device.getAddress()==null || device.getAddress().equals("")) {
				return ;
			}
            Log.d("TAG", "====device:" + device.getAddress());
			// A match reports the device once, then sets stopped so this handler ignores later
			// results and the pending timeout returns without calling the listener with null.
			if (targetAddress.equals(device.getAddress())) {
				if (resultListener!=null) {
					resultListener.onDeviceFound(device);
				}
				stopped = true;
				adapter.stopLeScan(this);
			}
		}
		
	}
	
	/**
	 * Given to GattConnector, which calls it after its own handling; each method passes its event
	 * unchanged to the matching listener if one is set, on the thread that delivered the GATT
	 * callback.
	 */
	private class GattEventCallback extends BluetoothGattCallback {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// STATE_CONNECTED stores gatt and STATE_DISCONNECTED clears it, but the listener hears
			// of every state change.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// From here on the write and notification helpers act on this link; calls made
				// before this point return without doing anything.
				BleClient.this.gatt = gatt;
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				BleClient.this.gatt = null;
			}
			if (connectionStateListener!=null) {
				connectionStateListener.onConnectionStateChange2(gatt, status, newState);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (servicesListener!=null) {
				servicesListener.onServicesDiscovered2(gatt, status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (charReadListener!=null) {
				charReadListener.onCharacteristicRead2(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (charWriteListener!=null) {
				charWriteListener.onCharacteristicWrite2(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			if (charChangedListener!=null) {
				charChangedListener.onCharacteristicChanged2(gatt, characteristic);
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (descriptorReadListener!=null) {
				descriptorReadListener.onDescriptorRead2(gatt, descriptor, status);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (descriptorWriteListener!=null) {
				descriptorWriteListener.onDescriptorWrite2(gatt, descriptor, status);
			}
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			if (reliableWriteListener!=null) {
				reliableWriteListener.onReliableWriteCompleted2(gatt, status);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (rssiListener!=null) {
				rssiListener.onReadRemoteRssi2(gatt, rssi, status);
			}
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			if (mtuListener!=null) {
				mtuListener.onMtuChanged2(gatt, mtu, status);
			}
		}
		
	}
	
	/**
	 * Each of these interfaces mirrors one BluetoothGattCallback method with the same arguments
	 * and is called directly from GattEventCallback.
	 */
	public interface ConnectionStateListener {

		void onConnectionStateChange2(BluetoothGatt gatt, int status, int newState);

	}

	public interface ServicesDiscoveredListener {

		void onServicesDiscovered2(BluetoothGatt gatt, int status);

	}

	public interface CharacteristicReadListener {

		void onCharacteristicRead2(BluetoothGatt gatt,
								  BluetoothGattCharacteristic characteristic, int status);

	}

	public interface CharacteristicWriteListener {

		void onCharacteristicWrite2(BluetoothGatt gatt,
								   BluetoothGattCharacteristic characteristic, int status);

	}

	public interface CharacteristicChangedListener {

		void onCharacteristicChanged2(BluetoothGatt gatt,
									 BluetoothGattCharacteristic characteristic);

	}

	public interface DescriptorReadListener {

		void onDescriptorRead2(BluetoothGatt gatt,
							  BluetoothGattDescriptor descriptor, int status);

	}

	public interface DescriptorWriteListener {

		void onDescriptorWrite2(BluetoothGatt gatt,
							   BluetoothGattDescriptor descriptor, int status);

	}

	public interface ReliableWriteListener {

		void onReliableWriteCompleted2(BluetoothGatt gatt, int status);

	}

	public interface RemoteRssiListener {

		void onReadRemoteRssi2(BluetoothGatt gatt, int rssi, int status);

	}

	public interface MtuChangedListener {

		void onMtuChanged2(BluetoothGatt gatt, int mtu, int status);

	}
	
}
