// Stand-in for the AMap 2D map SDK: a camera move, worked out against the map's current camera and size.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {

	interface Change {
		CameraPosition apply(CameraPosition current, int width, int height);
	}

	final Change change;

	CameraUpdate(Change change) {
		this.change = change;
	}
}
