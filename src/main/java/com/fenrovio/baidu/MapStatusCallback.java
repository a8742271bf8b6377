package com.fenrovio.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Map status listener that only hears the changes themselves; the start and finish of a change
 * are ignored.
 */
public abstract class MapStatusCallback implements BaiduMap.OnMapStatusChangeListener {

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public abstract void onMapStatusChange(MapStatus status);

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
	}
}
