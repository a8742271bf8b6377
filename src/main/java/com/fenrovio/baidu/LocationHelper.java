package com.fenrovio.baidu;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Location updates for the bicycle tab, taken from LocationManager. Registering starts the
 * location client. Without an initialised LocationManager there are no fixes.
 */
public class LocationHelper {

	private static final LocationHelper instance = new LocationHelper();

	private LocationHelper() {
	}

	public static LocationHelper getInstance() {
		return instance;
	}

	public void registerListener(BDLocationListener listener) {
		LocationManager manager = LocationManager.getInstance();
		if (manager != null) {
			manager.addListener(listener);
			manager.start();
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		LocationManager manager = LocationManager.getInstance();
		if (manager != null) {
			manager.removeListener(listener);
		}
	}

	public BDLocation getLastLocation() {
		LocationManager manager = LocationManager.getInstance();
		return manager == null ? null : manager.getLastLocation();
	}
}
