// Stand-in for the Baidu Map SDK: coordinate conversion to bd09ll.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType { GPS, COMMON }

	private LatLng coord;
	private CoordType from;

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	/** Returns the coordinate it was given: no datum shift in the stand-in. */
	public LatLng convert() {
		return coord;
	}
}
