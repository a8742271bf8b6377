package com.fenrovio.baidu.overlay;

import com.baidu.mapapi.model.LatLng;

/**
 * Where a bus is and which way it heads (degrees clockwise from north).
 */
public class BusPosition {

	private final String busId;

	private final LatLng position;

	private final float angle;

	public BusPosition(String busId, LatLng position, float angle) {
		this.busId = busId;
		this.position = position;
		this.angle = angle;
	}
}
