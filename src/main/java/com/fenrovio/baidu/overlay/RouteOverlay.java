package com.fenrovio.baidu.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;

import java.util.List;

/**
 * A route on a map; subclasses give its start and end icons and the textures its line is drawn
 * with (null for none).
 */
public abstract class RouteOverlay {

	protected final BaiduMap baiduMap;

	public RouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract BitmapDescriptor getStartIcon();

	public abstract BitmapDescriptor getEndIcon();

	public abstract BitmapDescriptor getLineTexture();

	public abstract List<BitmapDescriptor> getLineTextureList();
}
