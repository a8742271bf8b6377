package com.fenrovio.baidu;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Location updates for the shuttle tab, taken from LocationManager. Adding a listener starts the
 * location client. Without an initialised LocationManager there are no fixes.
 */
public class BaiduLocationManager {

	private static final BaiduLocationManager instance = new BaiduLocationManager();

	private BaiduLocationManager() {
	}

	public static BaiduLocationManager getInstance() {
		return instance;
	}

	public void addLocationListener(BDLocationListener listener) {
		LocationManager manager = LocationManager.getInstance();
		if (manager != null) {
			manager.addListener(listener);
			manager.start();
		}
	}

	public void removeLocationListener(BDLocationListener listener) {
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
