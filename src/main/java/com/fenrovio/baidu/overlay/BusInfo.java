package com.fenrovio.baidu.overlay;

import com.baidu.mapapi.model.LatLng;

/**
 * A bus position under the name the home tab uses.
 */
public class BusInfo extends BusPosition {

	public BusInfo(String busId, LatLng position, float angle) {
		super(busId, position, angle);
	}
}
