package normenex.android.blelibrary.beacon;

import java.io.Serializable;

/**
 * A device heard by BeaconScanner. Serializable, so it can travel in a broadcast's extras.
 */
public class Beacon implements Serializable {

	private final String deviceAddr;

	private final String deviceName;

	public Beacon(String deviceAddr, String deviceName) {
		this.deviceAddr = deviceAddr;
		this.deviceName = deviceName;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
