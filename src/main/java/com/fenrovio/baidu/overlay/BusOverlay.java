package com.fenrovio.baidu.overlay;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

/**
 * One bus on the map: a marker turned to the bus's heading. update moves it (adding it to the map
 * when it is not there), remove takes it off; a later update puts it back.
 */
public class BusOverlay {

	private static final int Z_INDEX = 50;

	private final BaiduMap baiduMap;

	private final BitmapDescriptor icon;

	private Marker marker;

	private float angle;

	public BusOverlay(Context context, BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
		this.icon = BitmapDescriptorFactory.fromAsset("ic_bus_marker.png");
	}

	public void update(BusPosition bus) {
		if (bus == null || bus.getPosition() == null) {
			return;
		}
		// The marker's rotation is fixed when it is added, so a new heading means a new marker.
		if (marker != null && angle != bus.getAngle()) {
			remove();
		}
		if (marker == null) {
			angle = bus.getAngle();
			MarkerOptions options = new MarkerOptions().position(bus.getPosition()).icon(icon)
					.anchor(0.5f, 0.5f).zIndex(Z_INDEX)
					// the map turns markers anticlockwise, headings run clockwise
					.rotate(360 - angle);
			marker = (Marker) baiduMap.addOverlay(options);
		} else {
			marker.setPosition(bus.getPosition());
		}
	}

	public void remove() {
		if (marker != null) {
			marker.remove();
			marker = null;
		}
	}
}
