// Stand-in for the Baidu Map SDK: route search answered locally with a straight-line route through the given points.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A route runs in straight legs from the start through each pass-by point to the end (repeated
 * points are skipped), with great-circle lengths and durations at a steady speed (driving 30 km/h,
 * walking 4.5 km/h). There is no traffic data. Answers reach the listener on the main looper.
 */
public class RoutePlanSearch {

	private static final double DRIVING_METRES_PER_SECOND = 30 / 3.6;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		check(option == null ? null : option.from, option == null ? null : option.to);
		List<LatLng> points = points(option.from, option.passBy, option.to);
		final DrivingRouteResult result;
		if (points == null) {
			result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			DrivingRouteLine line = new DrivingRouteLine();
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			for (int i = 1; i < points.size(); i++) {
				DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
				fill(step, points.get(i - 1), points.get(i), DRIVING_METRES_PER_SECOND);
				step.entrance = RouteNode.location(points.get(i - 1));
				step.exit = RouteNode.location(points.get(i));
				step.direction = bearing(points.get(i - 1), points.get(i));
				steps.add(step);
			}
			fill(line, points, steps);
			result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private void check(PlanNode from, PlanNode to) {
		if (destroyed) {
			throw new IllegalStateException("RoutePlanSearch is destroyed, please call newInstance() first.");
		}
		if (from == null || to == null) {
			throw new IllegalArgumentException("route plan option , origin or destination can not be null");
		}
	}

	/** Start, pass-by points and end without repeats in a row; null if a node has no location. */
	private static List<LatLng> points(PlanNode from, List<PlanNode> passBy, PlanNode to) {
		List<PlanNode> nodes = new ArrayList<PlanNode>();
		nodes.add(from);
		if (passBy != null) {
			nodes.addAll(passBy);
		}
		nodes.add(to);
		List<LatLng> points = new ArrayList<LatLng>();
		for (PlanNode node : nodes) {
			if (node == null || node.getLocation() == null) {
				return null;
			}
			if (points.isEmpty() || !points.get(points.size() - 1).equals(node.getLocation())) {
				points.add(node.getLocation());
			}
		}
		if (points.size() == 1) {
			points.add(points.get(0));
		}
		return points;
	}

	private static void fill(RouteStep step, LatLng from, LatLng to, double metresPerSecond) {
		double distance = DistanceUtil.getDistance(from, to);
		step.setDistance((int) Math.round(distance));
		step.setDuration((int) Math.round(distance / metresPerSecond));
		List<LatLng> wayPoints = new ArrayList<LatLng>();
		wayPoints.add(from);
		wayPoints.add(to);
		step.setWayPoints(wayPoints);
	}

	private static <T extends RouteStep> void fill(com.baidu.mapapi.search.core.RouteLine<T> line, List<LatLng> points, List<T> steps) {
		int distance = 0;
		int duration = 0;
		for (T step : steps) {
			distance += step.getDistance();
			duration += step.getDuration();
		}
		line.setStarting(RouteNode.location(points.get(0)));
		line.setTerminal(RouteNode.location(points.get(points.size() - 1)));
		line.setSteps(steps);
		line.setDistance(distance);
		line.setDuration(duration);
	}

	/** Initial heading from a to b, whole degrees clockwise from north (0..359). */
	private static int bearing(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double y = Math.sin(dLng) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return ((int) Math.round(Math.toDegrees(Math.atan2(y, x))) + 360) % 360;
	}
}
