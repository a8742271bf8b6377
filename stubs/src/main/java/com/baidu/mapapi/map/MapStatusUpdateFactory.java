// Stand-in for the Baidu Map SDK: builds map status changes; bounds and scrolls use the SDK's scale (2^(18-zoom) metres a pixel).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

public final class MapStatusUpdateFactory {

	static final float MIN_ZOOM = 4f;
	static final float MAX_ZOOM = 21f;

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newMapStatus(final MapStatus status) {
		return new MapStatusUpdate((current, w, h) -> new MapStatus(status.rotate,
				status.target != null ? status.target : current.target, status.overlook,
				status.zoom >= 0 ? clamp(status.zoom) : current.zoom));
	}

	public static MapStatusUpdate newLatLng(final LatLng latLng) {
		return new MapStatusUpdate((current, w, h) -> new MapStatus(current.rotate, latLng, current.overlook, current.zoom));
	}

	public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new MapStatusUpdate((current, w, h) -> new MapStatus(current.rotate, latLng, current.overlook, clamp(zoom)));
	}

	public static MapStatusUpdate zoomTo(final float zoom) {
		return new MapStatusUpdate((current, w, h) -> new MapStatus(current.rotate, current.target, current.overlook, clamp(zoom)));
	}

	/** Centres the bounds and takes the largest zoom that shows them in the map's area. */
	public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
		return new MapStatusUpdate((current, w, h) -> fit(current, bounds, w, h));
	}

	/** As newLatLngBounds(bounds), for an area of width x height pixels. */
	public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
		return new MapStatusUpdate((current, w, h) -> fit(current, bounds, width, height));
	}

	/** Moves the centre by x pixels right and y pixels down. */
	public static MapStatusUpdate scrollBy(final int x, final int y) {
		return new MapStatusUpdate((current, w, h) -> {
			double metresPerPixel = Math.pow(2, 18 - current.zoom);
			double lat = current.target.latitude - y * metresPerPixel / 110574.0;
			double lng = current.target.longitude
					+ x * metresPerPixel / (111320.0 * Math.cos(Math.toRadians(current.target.latitude)));
			return new MapStatus(current.rotate, new LatLng(lat, lng), current.overlook, current.zoom);
		});
	}

	private static MapStatus fit(MapStatus current, LatLngBounds bounds, int width, int height) {
		if (bounds == null) {
			return current;
		}
		LatLng centre = bounds.getCenter();
		double spanX = DistanceUtil.getDistance(new LatLng(centre.latitude, bounds.southwest.longitude),
				new LatLng(centre.latitude, bounds.northeast.longitude));
		double spanY = DistanceUtil.getDistance(new LatLng(bounds.southwest.latitude, centre.longitude),
				new LatLng(bounds.northeast.latitude, centre.longitude));
		double metresPerPixel = Math.max(spanX / Math.max(width, 1), spanY / Math.max(height, 1));
		float zoom = metresPerPixel <= 0 ? MAX_ZOOM : (float) (18 - Math.log(metresPerPixel) / Math.log(2));
		return new MapStatus(current.rotate, centre, current.overlook, clamp(zoom));
	}

	static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
