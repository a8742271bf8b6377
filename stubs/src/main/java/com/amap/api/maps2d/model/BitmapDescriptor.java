// Stand-in for the AMap 2D map SDK: a marker image; it keeps where the image comes from and draws nothing.
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

	/** "resource:<id>" or "default:<hue>". */
	final String source;

	BitmapDescriptor(String source) {
		this.source = source;
	}

	@Override
	public String toString() {
		return "BitmapDescriptor[" + source + "]";
	}
}
