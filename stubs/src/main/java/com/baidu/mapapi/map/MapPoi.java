// Stand-in for the Baidu Map SDK: a point of interest tapped on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

	private final String name;
	private final LatLng position;
	private final String uid;

	public MapPoi(String name, LatLng position, String uid) {
		this.name = name;
		this.position = position;
		this.uid = uid;
	}
}
