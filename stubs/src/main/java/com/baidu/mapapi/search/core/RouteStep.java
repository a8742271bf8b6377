// Stand-in for the Baidu Map SDK: one leg of a route line.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {

	private int distance;
	private int duration;
	private List<LatLng> wayPoints;

	/** Metres. */
	public int getDistance() { return distance; }
	public void setDistance(int distance) { this.distance = distance; }
	/** Seconds. */
	public int getDuration() { return duration; }
	public void setDuration(int duration) { this.duration = duration; }
	public List<LatLng> getWayPoints() { return wayPoints; }
	public void setWayPoints(List<LatLng> wayPoints) { this.wayPoints = wayPoints; }
}
