// Stand-in for the Baidu Map SDK: the map controller; it keeps overlays, status, location layer and listeners, and renders nothing.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Status changes are applied at once; the status-change listener hears of them on the main
 * looper (start, change, finish), as after the SDK's render pass. The map counts as loaded once its
 * view is attached to a window. A view-backed InfoWindow is added to the map view, as in the SDK.
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final ViewGroup host;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<OnMarkerClickListener>();
	private MapStatus status = new MapStatus(0, new LatLng(39.914935, 116.403119), 0, 12);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMapStatusChangeListener mapStatusChangeListener;
	private boolean loaded;

	BaiduMap(ViewGroup host, BaiduMapOptions options) {
		this.host = host;
		if (options != null && options.mapStatus != null) {
			status = MapStatusUpdateFactory.newMapStatus(options.mapStatus).change.apply(status, 0, 0);
		}
	}

	public final Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
	}

	/** Removes every overlay and the InfoWindow. */
	public final void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		hideInfoWindow();
	}

	public final MapStatus getMapStatus() {
		return status;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		int width = host.getWidth() > 0 ? host.getWidth() : host.getResources().getDisplayMetrics().widthPixels;
		int height = host.getHeight() > 0 ? host.getHeight() : host.getResources().getDisplayMetrics().heightPixels;
		width = Math.max(1, width - paddingLeft - paddingRight);
		height = Math.max(1, height - paddingTop - paddingBottom);
		final MapStatus next = update.change.apply(status, width, height);
		status = next;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = mapStatusChangeListener;
				if (listener != null) {
					listener.onMapStatusChangeStart(next);
					listener.onMapStatusChange(next);
					listener.onMapStatusChangeFinish(next);
				}
			}
		});
	}

	public final void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
		setMapStatus(update);
	}

	public final float getMaxZoomLevel() {
		return MapStatusUpdateFactory.MAX_ZOOM;
	}

	public final void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public final void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.myLocationConfiguration = configuration;
	}

	/** Insets the map's working area (bounds are fitted inside it). */
	public final void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	/** Insets only the map's controls, of which the stand-in shows none. */
	public final void setViewPadding(int left, int top, int right, int bottom) {
	}

	public final void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		if (window == null) {
			return;
		}
		infoWindow = window;
		if (window.view != null) {
			if (window.view.getParent() instanceof ViewGroup) {
				((ViewGroup) window.view.getParent()).removeView(window.view);
			}
			host.addView(window.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public final void hideInfoWindow() {
		if (infoWindow != null && infoWindow.view != null && infoWindow.view.getParent() == host) {
			host.removeView(infoWindow.view);
		}
		infoWindow = null;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		if (listener != null && !markerClickListeners.contains(listener)) {
			markerClickListeners.add(listener);
		}
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		this.mapLoadedCallback = callback;
	}

	public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.mapStatusChangeListener = listener;
	}

	/** Called by the map view when it is attached: the map is ready on the next main-looper turn. */
	void onViewAttached() {
		if (loaded) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!loaded) {
					loaded = true;
					if (mapLoadedCallback != null) {
						mapLoadedCallback.onMapLoaded();
					}
				}
			}
		});
	}

	void onViewDestroyed() {
		handler.removeCallbacksAndMessages(null);
		clear();
	}

	// ---- stand-in only: what a test sees and taps in place of the rendered map ----

	/** The overlays on the map, in the order they were added. */
	public final List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	// ---- listener types ----

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
