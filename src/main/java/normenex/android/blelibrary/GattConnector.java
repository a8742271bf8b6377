/*
 * Holds one GATT connection and puts its own callback in front of the caller's: connect starts a
 * direct connection with gattCallback, which on a successful connect stores the BluetoothGatt and
 * starts service discovery, then forwards every event to the callback passed to connect.
 * disconnect asks the remote side to drop the link, and close releases the BluetoothGatt and
 * forgets the callback, so after close no event reaches the caller and connect must be called
 * again.
 */
package normenex.android.blelibrary;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * 蓝牙设备连接器（Gatt协议）
 *
 */
@TargetApi(18)
public class GattConnector {
	
	private static final String tag = "ConnectGatt";
	
	private BluetoothGattCallback callback;
	
	private BluetoothDevice device;
	
	private BluetoothGatt gatt;
	
	private Context context;
	
	private long timestamp;
	
	private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// Discovery starts only when the connect succeeded; failed or other state changes are
			// still forwarded so the caller sees them.
			if(status == BluetoothGatt.GATT_SUCCESS) {
				if (newState==BluetoothProfile.STATE_CONNECTED) {
					GattConnector.this.gatt = gatt;
					// Callers therefore receive onServicesDiscovered without calling
					// discoverServices themselves.
					GattConnector.this.gatt.discoverServices();
				}
			}
			if (callback!=null) {
				callback.onConnectionStateChange(gatt, status, newState);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (callback!=null) {
				callback.onServicesDiscovered(gatt, status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (callback!=null) {
				callback.onCharacteristicRead(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (callback!=null) {
				callback.onCharacteristicWrite(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			if (callback!=null) {
				callback.onCharacteristicChanged(gatt, characteristic);
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (callback!=null) {
				callback.onDescriptorRead(gatt, descriptor, status);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (callback!=null) {
				callback.onDescriptorWrite(gatt, descriptor, status);
			}
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			if (callback!=null) {
				callback.onReliableWriteCompleted(gatt, status);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (callback!=null) {
				callback.onReadRemoteRssi(gatt, rssi, status);
			}
		}

		@Override
		@TargetApi(21)
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			if (callback!=null) {
				callback.onMtuChanged(gatt, mtu, status);
			}
		}
		
	};
	
	public GattConnector(Context context) {
		this.context = context;
	}

	@TargetApi(23)
	public void connect(BluetoothDevice device, BluetoothGattCallback callback) {
		if (device!=null) {
			this.device = device;
			this.callback = callback;
			// autoConnect is false, so this is a direct attempt; gatt is stored at once, so
			// disconnect and close work even before the connected callback.
			gatt = device.connectGatt(context, false, gattCallback);
		}
	}

	/**
	 * Does nothing if connect() has not been called, since gatt is set there. Any exception is
	 * swallowed.
	 */
	public void disconnect() {
		try {
			if (gatt!=null) {
				gatt.disconnect();
			}
		} catch (Exception e) {
		}
	}
	
	public void close() {
		if (gatt!=null) {
			gatt.close();
		}
		gatt = null;
		// Clearing callback stops the forwarding of any event that still arrives after close.
		callback = null;
		device = null;
	}
	
}
