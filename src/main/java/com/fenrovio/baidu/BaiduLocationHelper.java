package com.fenrovio.baidu;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * One-off location requests, answered from LocationManager. Without an initialised
 * LocationManager no answer comes.
 */
public class BaiduLocationHelper {

	private static final BaiduLocationHelper instance = new BaiduLocationHelper();

	private BaiduLocationHelper() {
	}

	public static BaiduLocationHelper getInstance() {
		return instance;
	}

	/**
	 * The listener hears one fix: the last one at once when there is one, else the next.
	 */
	public void requestLocation(final BDLocationListener listener) {
		final LocationManager manager = LocationManager.getInstance();
		if (manager == null || listener == null) {
			return;
		}
		BDLocation last = manager.getLastLocation();
		if (last != null) {
			listener.onReceiveLocation(last);
			return;
		}
		manager.addListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				manager.removeListener(this);
				listener.onReceiveLocation(location);
			}
		});
		manager.start();
	}

	public BDLocation getLastLocation() {
		LocationManager manager = LocationManager.getInstance();
		return manager == null ? null : manager.getLastLocation();
	}
}
