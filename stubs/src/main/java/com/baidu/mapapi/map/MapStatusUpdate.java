// Stand-in for the Baidu Map SDK: a change of map status, worked out against the map's current status and size.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	interface Change {
		/** width/height: the map's drawing area in pixels, padding taken off. */
		MapStatus apply(MapStatus current, int width, int height);
	}

	final Change change;

	MapStatusUpdate(Change change) {
		this.change = change;
	}
}
