/*
 * Map click listener that passes plain map taps to the subclass's onPointClick.
 */
package com.fenrovio.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图适配器
 * 
 */
public abstract class MapClickAdapter implements BaiduMap.OnMapClickListener {
	
	@Override
	public void onMapClick(LatLng point) {
		onPointClick(point);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// POI taps are not forwarded and report false.
		return false;
	}
	
	public abstract void onPointClick(LatLng point);
}
