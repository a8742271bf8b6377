// Stand-in for the AMap 2D map SDK: the settings of a Polyline.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;
	float width = 10;

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}

	public PolylineOptions color(int color) { this.color = color; return this; }
	public PolylineOptions width(float width) { this.width = width; return this; }
}
