// Stand-in for the Baidu Map SDK: the settings a map view is created with.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

	MapStatus mapStatus;

	public BaiduMapOptions mapStatus(MapStatus status) {
		this.mapStatus = status;
		return this;
	}
}
