// Stand-in for the AMap 2D map SDK: the settings of a Marker.
package com.amap.api.maps2d.model;

public final class MarkerOptions {

	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	boolean visible = true;

	public MarkerOptions position(LatLng position) { this.position = position; return this; }
	public MarkerOptions title(String title) { this.title = title; return this; }
	public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
	public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
}
