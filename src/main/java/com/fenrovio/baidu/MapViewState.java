/*
 * Mutable holder for a map point and bearing, created with fixed default values.
 */
package com.fenrovio.baidu;

import com.baidu.mapapi.model.LatLng;

public class MapViewState {
	
	private LatLng point = new LatLng(39.977552, 116.320331);
	private double bearing = 270;
	
	public LatLng getPoint() {
		return point;
	}

	public void setPoint(LatLng point) {
		this.point = point;
	}

	public double getBearing() {
		return bearing;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}
	
}
