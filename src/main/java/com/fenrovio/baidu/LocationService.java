package com.fenrovio.baidu;

import com.baidu.location.BDLocationListener;

/**
 * Location updates for map windows, taken from LocationManager. Registering starts the location
 * client. Without an initialised LocationManager there are no fixes.
 */
public class LocationService {

	private static final LocationService instance = new LocationService();

	private LocationService() {
	}

	public static LocationService getInstance() {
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
}
