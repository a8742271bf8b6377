// Stand-in for the AMap 2D map SDK: builds camera moves; bounds are fitted on the Web Mercator scale.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 19f;

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate((current, w, h) -> new CameraPosition(
				position.target != null ? position.target : current.target, clamp(position.zoom), position.tilt, position.bearing));
	}

	/** Centres the bounds and takes the largest zoom that shows them with padding pixels to spare on each side. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate((current, w, h) -> {
			if (bounds == null || bounds.southwest == null) {
				return current;
			}
			LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
					(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
			double width = Math.max(1, w - 2 * padding);
			double height = Math.max(1, h - 2 * padding);
			double x = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
			double y = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
			double worldPixels = Math.min(x > 0 ? width / x : Double.MAX_VALUE, y > 0 ? height / y : Double.MAX_VALUE);
			float zoom = worldPixels == Double.MAX_VALUE ? MAX_ZOOM : (float) (Math.log(worldPixels / 256) / Math.log(2));
			return new CameraPosition(centre, clamp(zoom), current.tilt, current.bearing);
		});
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 * Math.log((1 + sin) / (1 - sin));
	}

	static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
