// Stand-in for the AMap 2D map SDK: a line kept by an AMap (nothing is drawn).
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Object> owner;
	private final List<LatLng> points;
	private final int color;
	private final float width;

	/** owner: the map's overlay list, which remove() takes the line out of. */
	public Polyline(List<Object> owner, PolylineOptions options) {
		this.owner = owner;
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
		this.width = options.width;
	}

	public void remove() { owner.remove(this); }
	public List<LatLng> getPoints() { return points; }
}
