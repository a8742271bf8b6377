// Stand-in for the AMap location SDK (1.x): a location device reading its position from system properties.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The position comes from the system property "amap.location" ("lat,lng", default a fixed point in
 * Beijing) and the address from "amap.location.address" ("province,city,district,street,number").
 * Each listener of requestLocationData gets a fix on the main looper at once and again every
 * minTime ms (minTime -1: once). The device does not move, so minDistance never holds a fix back.
 */
public class LocationManagerProxy {

	public static final String PROPERTY = "amap.location";
	public static final String ADDRESS_PROPERTY = "amap.location.address";
	static final String DEFAULT_POSITION = "39.915119,116.403963";
	static final String DEFAULT_ADDRESS = "北京市,北京市,东城区,东长安街,1号";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy(Context context) {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		removeUpdates(listener);
		Runnable tick = new Runnable() {
			@Override
			public void run() {
				if (requests.get(listener) != this) {
					return;
				}
				if (minTime > 0) {
					handler.postDelayed(this, minTime);
				} else {
					requests.remove(listener);
				}
				listener.onLocationChanged(locate(provider));
			}
		};
		requests.put(listener, tick);
		handler.post(tick);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable tick = requests.remove(listener);
		if (tick != null) {
			handler.removeCallbacks(tick);
		}
	}

	public void destroy() {
		requests.clear();
		handler.removeCallbacksAndMessages(null);
	}

	private static AMapLocation locate(String provider) {
		AMapLocation location = new AMapLocation(provider);
		String position = System.getProperty(PROPERTY, DEFAULT_POSITION);
		String[] latLng = position.split(",");
		try {
			location.setLatitude(Double.parseDouble(latLng[0].trim()));
			location.setLongitude(Double.parseDouble(latLng[1].trim()));
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(PROPERTY + " must be \"lat,lng\": " + position, e);
		}
		location.setAccuracy(30f);
		location.setTime(System.currentTimeMillis());
		String[] parts = (System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS) + ",,,,,").split(",", -1);
		location.setAddress(parts[0] + (parts[1].equals(parts[0]) ? "" : parts[1]) + parts[2] + parts[3] + parts[4]);
		location.setPoiName(parts[3] + parts[4]);
		return location;
	}
}
