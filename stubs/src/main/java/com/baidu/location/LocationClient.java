// Stand-in for the Baidu Location SDK: a location device reading its position from system properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The position comes from the system property "baidu.location" ("lat,lng", bd09ll, default a fixed
 * point in Beijing) and the address from "baidu.location.address" ("province,city,district,street,number").
 * Once started, the client delivers a fix to its listeners on the main looper, and again every scan
 * span when the option asks for one of at least 1000 ms. Registered notifies hear of every fix that
 * lies within their radius.
 */
public class LocationClient {

	public static final String PROPERTY = "baidu.location";
	public static final String ADDRESS_PROPERTY = "baidu.location.address";
	static final String DEFAULT_POSITION = "39.915119,116.403963";
	static final String DEFAULT_ADDRESS = "北京市,北京市,东城区,东长安街,1号";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final List<BDNotifyListener> notifies = new ArrayList<BDNotifyListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver(locate());
			int span = option.getScanSpan();
			if (span >= 1000) {
				handler.postDelayed(this, span);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener == null) {
			throw new IllegalStateException("please set a non-null listener");
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option == null ? new LocationClientOption() : option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}

	public void registerNotify(BDNotifyListener notify) {
		if (notify != null && !notifies.contains(notify)) {
			notifies.add(notify);
		}
	}

	public void removeNotifyEvent(BDNotifyListener notify) {
		notifies.remove(notify);
	}

	/** One fix as the device reads it now. */
	private BDLocation locate() {
		BDLocation location = new BDLocation();
		double[] latLng = parse(System.getProperty(PROPERTY, DEFAULT_POSITION));
		location.setLatitude(latLng[0]);
		location.setLongitude(latLng[1]);
		location.setLocType(option.isOpenGps() ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		location.setRadius(option.isOpenGps() ? 10f : 40f);
		if (option.isNeedAddress()) {
			String[] parts = (System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS) + ",,,,,").split(",", -1);
			location.setAddress(new Address("中国", parts[0], parts[1], parts[2], parts[3], parts[4]));
		}
		return location;
	}

	private void deliver(BDLocation location) {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
		for (BDNotifyListener notify : new ArrayList<BDNotifyListener>(notifies)) {
			float[] distance = new float[1];
			android.location.Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					notify.mLatitude, notify.mLongitude, distance);
			if (distance[0] <= notify.mRadius) {
				notify.onNotify(location, distance[0]);
			}
		}
	}

	static double[] parse(String value) {
		String[] parts = value.split(",");
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(PROPERTY + " must be \"lat,lng\": " + value, e);
		}
	}
}
