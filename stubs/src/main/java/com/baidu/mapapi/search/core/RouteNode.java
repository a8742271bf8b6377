// Stand-in for the Baidu Map SDK: a start, end or turning point of a route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {

	private LatLng location;

	public static RouteNode location(LatLng location) {
		RouteNode node = new RouteNode();
		node.setLocation(location);
		return node;
	}

	public LatLng getLocation() { return location; }
	public void setLocation(LatLng location) { this.location = location; }
}
