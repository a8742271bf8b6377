package com.fenrovio.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * Map click listener that passes plain map taps to onMapClicked. POI taps are not handled.
 */
public abstract class MapClickListener implements BaiduMap.OnMapClickListener {

	@Override
	public void onMapClick(LatLng point) {
		onMapClicked(point);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	public abstract void onMapClicked(LatLng latLng);
}
