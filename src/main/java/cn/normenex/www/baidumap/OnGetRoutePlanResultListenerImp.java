/*
 * Supplies empty bodies for all four route-plan callbacks (walking, transit, driving, biking), so
 * a subclass overrides only the one that matches the search it started and any result it leaves
 * alone is dropped.
 */
package cn.normenex.www.baidumap;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * Ignores every route result; callers override the one they asked for.
 */
public class OnGetRoutePlanResultListenerImp implements OnGetRoutePlanResultListener {

	/**
	 * An empty body keeps no reference to the result, so a walking plan is lost unless a subclass
	 * overrides this.
	 */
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
