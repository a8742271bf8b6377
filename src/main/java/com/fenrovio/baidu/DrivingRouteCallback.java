package com.fenrovio.baidu;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * Receives the result of BaiduMapHelper.searchDrivingRoute. The tag (also set and read as the key)
 * lets one callback tell which request a result belongs to; it holds whatever was set last.
 */
public abstract class DrivingRouteCallback implements OnGetRoutePlanResultListener {

	private Object tag;

	public abstract void onGetDrivingRouteResult(DrivingRouteResult result);

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
	}
}
