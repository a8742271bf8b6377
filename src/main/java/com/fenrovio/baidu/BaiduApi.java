package com.fenrovio.baidu;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenrovio.baidu.clusterutil.clustering.ClusterItem;

import java.util.List;

/**
 * The map helpers under the names the home tabs use; the rest are BaiduMapHelper's own.
 */
public class BaiduApi extends BaiduMapHelper {

	private BaiduApi() {
	}

	public static MarkerOptions createMarker(LatLng position, int zIndex, BitmapDescriptor icon, Bundle extra) {
		return createMarkerOptions(position, zIndex, icon, extra);
	}

	/**
	 * Marker for a line board, standing on its point.
	 */
	public static MarkerOptions createBoardMarker(LatLng position, BitmapDescriptor icon, Bundle extra) {
		return createClusterMarkerOptions(position, icon, extra);
	}

	/**
	 * Groups items lying within distance metres of each other into one: the first of each group.
	 */
	public static <T extends ClusterItem> List<T> cluster(List<T> items, int distance) {
		return filterByDistance(items, distance);
	}

	public static void startNavigation(Context context, LatLng start, String startName, LatLng end, String endName) {
		openNavigation(context, start, startName, end, endName);
	}
}
