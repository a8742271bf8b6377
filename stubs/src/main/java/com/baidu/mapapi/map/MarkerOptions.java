// Stand-in for the Baidu Map SDK: the settings of a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private boolean visible = true;
	private Bundle extraInfo;
	private float anchorX = 0.5f;
	private float anchorY = 1.0f;
	private String title = "";
	private float rotate;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		if (position == null) {
			throw new IllegalArgumentException("marker's position can not be null");
		}
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		if (icon == null) {
			throw new IllegalArgumentException("marker's icon can not be null");
		}
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
	public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
	public MarkerOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }
	public MarkerOptions title(String title) { this.title = title; return this; }
	public MarkerOptions rotate(float rotate) { this.rotate = rotate; return this; }
	public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }

	public MarkerOptions anchor(float anchorX, float anchorY) {
		if (anchorX >= 0 && anchorX <= 1 && anchorY >= 0 && anchorY <= 1) {
			this.anchorX = anchorX;
			this.anchorY = anchorY;
		}
		return this;
	}

	public LatLng getPosition() { return position; }

	@Override
	Overlay createOverlay() {
		if (position == null) {
			throw new IllegalStateException("when you add a marker, you must set its position");
		}
		if (icon == null) {
			throw new IllegalStateException("when you add a marker, you must set its icon");
		}
		Marker marker = new Marker();
		marker.position = position;
		marker.icon = icon;
		marker.zIndex = zIndex;
		marker.visible = visible;
		marker.extraInfo = extraInfo;
		marker.anchorX = anchorX;
		marker.anchorY = anchorY;
		marker.title = title;
		marker.rotate = rotate;
		marker.draggable = draggable;
		return marker;
	}
}
