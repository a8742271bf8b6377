// Stand-in for the AMap search SDK: one leg of a driving path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {

	private float distance;
	private float duration;
	private List<LatLonPoint> polyline;

	public void setDistance(float distance) { this.distance = distance; }
	public void setDuration(float duration) { this.duration = duration; }
	public List<LatLonPoint> getPolyline() { return polyline; }
	public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }
}
