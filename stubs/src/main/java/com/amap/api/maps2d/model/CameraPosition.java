// Stand-in for the AMap 2D map SDK: the camera of a map.
package com.amap.api.maps2d.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
		return new CameraPosition(target, zoom, 0, 0);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return "CameraPosition[target=" + target + ", zoom=" + zoom + "]";
	}

	/**
	 * Sets only target and zoom, so tilt and bearing stay 0, unlike AMap's builder, which sets
	 * both.
	 */
	public static final class Builder {
		private LatLng target;
		private float zoom;
		private float tilt;
		private float bearing;

		public Builder target(LatLng target) { this.target = target; return this; }
		public Builder zoom(float zoom) { this.zoom = zoom; return this; }

		public CameraPosition build() {
			return new CameraPosition(target, zoom, tilt, bearing);
		}
	}
}
