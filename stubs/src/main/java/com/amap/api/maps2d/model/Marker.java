// Stand-in for the AMap 2D map SDK: a marker kept by an AMap (nothing is drawn).
package com.amap.api.maps2d.model;

import java.util.List;

public final class Marker {

	private final List<Object> owner;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private boolean visible;

	/** owner: the map's overlay list, which remove() takes the marker out of. */
	public Marker(List<Object> owner, MarkerOptions options) {
		this.owner = owner;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.icon = options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker();
		this.visible = options.visible;
	}

	public void remove() { owner.remove(this); }
	public void setPosition(LatLng position) { this.position = position; }
	public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
	public void setVisible(boolean visible) { this.visible = visible; }
}
