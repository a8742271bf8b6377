package com.fenrovio.baidu;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenrovio.baidu.clusterutil.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图辅助方法：标记、路线、检索、导航
 *
 * Every search makes its own search object and releases it once its answer has been passed on.
 * Answers arrive on the main thread.
 */
public class BaiduMapHelper {

	/**
	 * Width in pixels of a route line.
	 */
	private static final int ROUTE_WIDTH = 12;

	private static final int WALKING_ROUTE_COLOR = 0xAA1E90FF;

	private static final int LOCATION_MARKER_Z_INDEX = 100;

	protected BaiduMapHelper() {
	}

	//region markers

	public static MarkerOptions createMarkerOptions(LatLng position, BitmapDescriptor icon, Bundle extra) {
		return new MarkerOptions().position(position).icon(icon).extraInfo(extra);
	}

	//endregion

	//region map status

	public static void moveTo(BaiduMap baiduMap, LatLng point) {
		if (baiduMap == null || point == null) {
			return;
		}
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	//endregion

	//region routes

	/**
	 * The route as one line drawn with the texture. Null when the route has fewer than two points.
	 */
	public static PolylineOptions buildRouteOptions(DrivingRouteLine route, BitmapDescriptor texture) {
		List<LatLng> points = routePoints(route);
		if (points.size() < 2) {
			return null;
		}
		// Like the SDK, a textured line is a dotted line whose dots are the texture.
		return new PolylineOptions().points(points).width(ROUTE_WIDTH).dottedLine(true).customTexture(texture);
	}

	/**
	 * The way points of all steps in order, without a point repeated right after itself.
	 */
	private static List<LatLng> routePoints(RouteLine<? extends RouteStep> route) {
		List<LatLng> points = new ArrayList<LatLng>();
		if (route == null || route.getAllStep() == null) {
			return points;
		}
		for (RouteStep step : route.getAllStep()) {
			if (step.getWayPoints() == null) {
				continue;
			}
			for (LatLng point : step.getWayPoints()) {
				if (point != null && (points.isEmpty() || !points.get(points.size() - 1).equals(point))) {
					points.add(point);
				}
			}
		}
		return points;
	}

	//endregion

	//region clustering

	//endregion

	//region search and navigation

	public static void searchPoi(String city, String keyword, final PoiResultListener listener) {
		final PoiSearch search = PoiSearch.newInstance();
		search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				search.destroy();
				if (listener != null) {
					listener.onResult(result);
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		search.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(0));
	}

	public static void reverseGeocode(LatLng point, final ReverseGeoCodeListener listener) {
		final GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new NoOpGeoCoderListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				coder.destroy();
				if (listener != null) {
					listener.onResult(result);
				}
			}
		});
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	//endregion

	/**
	 * Route listener for one search: the subclass takes the answer it asked for and calls release.
	 */
	private static class RouteResultListener implements OnGetRoutePlanResultListener {

		private final RoutePlanSearch search;

		RouteResultListener(RoutePlanSearch search) {
			this.search = search;
		}

		void release() {
			search.destroy();
		}

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult result) {
		}
	}
}
