// Stand-in for the AMap search SDK: route search answered locally with a straight-line path through the given points.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A driving path runs in straight legs from the start through each pass-by point to the end,
 * with geodesic lengths and a steady 30 km/h. The answer (code 0) reaches the listener on the main
 * looper.
 */
public class RouteSearch {

	public static final int DrivingDefault = 0;

	private static final double METRES_PER_SECOND = 30 / 3.6;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the path on the spot from the query's points, where the AMap SDK sends the query to
	 * its online route service; mode, avoid polygons and avoid road are kept but play no part
	 * here.
	 */
	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(query.fromAndTo.getFrom());
		if (query.passedByPoints != null) {
			points.addAll(query.passedByPoints);
		}
		points.add(query.fromAndTo.getTo());
		List<DriveStep> steps = new ArrayList<DriveStep>();
		float total = 0;
		for (int i = 1; i < points.size(); i++) {
			LatLonPoint a = points.get(i - 1);
			LatLonPoint b = points.get(i);
			float[] distance = new float[1];
			Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), distance);
			DriveStep step = new DriveStep();
			step.setDistance(distance[0]);
			step.setDuration((float) (distance[0] / METRES_PER_SECOND));
			List<LatLonPoint> line = new ArrayList<LatLonPoint>();
			line.add(a);
			line.add(b);
			step.setPolyline(line);
			steps.add(step);
			total += distance[0];
		}
		DrivePath path = new DrivePath();
		path.setSteps(steps);
		path.setDistance(total);
		path.setDuration(Math.round(total / METRES_PER_SECOND));
		final DriveRouteResult result = new DriveRouteResult(query, Collections.singletonList(path));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, 0);
				}
			}
		});
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() { return from; }
		public LatLonPoint getTo() { return to; }
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final int mode;
		final List<LatLonPoint> passedByPoints;
		final List<List<LatLonPoint>> avoidpolygons;
		final String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedByPoints = passedByPoints;
			this.avoidpolygons = avoidpolygons;
			this.avoidRoad = avoidRoad;
		}

		public FromAndTo getFromAndTo() { return fromAndTo; }
	}
}
