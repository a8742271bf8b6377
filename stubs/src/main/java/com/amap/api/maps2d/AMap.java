// Stand-in for the AMap 2D map SDK: the map controller; it keeps markers, lines, camera and listeners, and renders nothing.
package com.amap.api.maps2d;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** The map counts as loaded once its view is attached to a window (the listener hears of it on the main looper). */
public final class AMap {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object> overlays = new ArrayList<Object>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(39.90923, 116.397428), 10);
	private View host;
	private OnMapLoadedListener mapLoadedListener;
	private OnMapClickListener mapClickListener;
	private boolean loaded;

	AMap(AMapOptions options) {
		if (options != null && options.camera != null) {
			camera = options.camera;
		}
	}

	void setHost(View host) {
		this.host = host;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(overlays, options);
		overlays.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(overlays, options);
		overlays.add(line);
		return line;
	}

	public void clear() {
		overlays.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		int width = host != null && host.getWidth() > 0 ? host.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
		int height = host != null && host.getHeight() > 0 ? host.getHeight() : Resources.getSystem().getDisplayMetrics().heightPixels;
		camera = update.change.apply(camera, width, height);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.mapLoadedListener = listener;
	}

	/** Kept only: the stand-in draws no map, so no tap reaches it. */
	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	void onViewAttached() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!loaded) {
					loaded = true;
					if (mapLoadedListener != null) {
						mapLoadedListener.onMapLoaded();
					}
				}
			}
		});
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}
}
