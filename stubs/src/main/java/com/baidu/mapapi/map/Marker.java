// Stand-in for the Baidu Map SDK: a marker kept by a BaiduMap (nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	LatLng position;
	BitmapDescriptor icon;
	float anchorX;
	float anchorY;
	String title;
	float rotate;
	boolean draggable;

	public LatLng getPosition() { return position; }

	public void setPosition(LatLng position) {
		if (position == null) {
			throw new IllegalArgumentException("marker's position can not be null");
		}
		this.position = position;
	}

	public void setIcon(BitmapDescriptor icon) {
		if (icon == null) {
			throw new IllegalArgumentException("marker's icon can not be null");
		}
		this.icon = icon;
	}

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
}
