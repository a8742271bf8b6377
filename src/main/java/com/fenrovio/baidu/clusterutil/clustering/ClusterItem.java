package com.fenrovio.baidu.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * A point on the map that can be thinned out with its neighbours (see BaiduMapHelper.filterByDistance).
 */
public interface ClusterItem {

	LatLng getPosition();

	/**
	 * Icon of the item's marker; null when the caller supplies one.
	 */
	BitmapDescriptor getBitmapDescriptor();

	int getZIndex();

	/**
	 * Horizontal anchor of the marker icon, 0 (left) to 1 (right).
	 */
	float getAnchor1();

	/**
	 * Vertical anchor of the marker icon, 0 (top) to 1 (bottom).
	 */
	float getAnchor2();
}
