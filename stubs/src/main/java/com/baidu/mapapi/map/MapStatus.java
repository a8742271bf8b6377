// Stand-in for the Baidu Map SDK: the camera of a map (centre, zoom, rotation, overlook).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final float rotate;
	public final LatLng target;
	public final float overlook;
	public final float zoom;

	MapStatus(float rotate, LatLng target, float overlook, float zoom) {
		this.rotate = rotate;
		this.target = target;
		this.overlook = overlook;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "MapStatus[target=" + target + ", zoom=" + zoom + ", rotate=" + rotate + ", overlook=" + overlook + "]";
	}

	public static final class Builder {
		private float rotate;
		private LatLng target;
		private float overlook;
		private float zoom = -1;

		public Builder() {
		}

		public Builder target(LatLng target) { this.target = target; return this; }

		/** Unset parts (no target, zoom -1) keep the map's current value when the status is applied. */
		public MapStatus build() {
			return new MapStatus(rotate, target, overlook, zoom);
		}
	}
}
