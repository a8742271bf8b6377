// Stand-in for the AMap 2D map SDK: puts a driving path on an AMap as markers (start, end, legs, pass-by points) and one line.
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

	private final AMap map;
	private final DrivePath path;
	private final LatLonPoint start;
	private final LatLonPoint end;
	private final List<LatLonPoint> throughPoints;
	private final List<Marker> markers = new ArrayList<Marker>();
	private Polyline line;
	private boolean nodeIconVisible = true;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this(context, map, path, start, end, null);
	}

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
			List<LatLonPoint> throughPoints) {
		this.map = map;
		this.path = path;
		this.start = start;
		this.end = end;
		this.throughPoints = throughPoints;
	}

	public void setNodeIconVisibility(boolean visible) {
		this.nodeIconVisible = visible;
	}

	public void addToMap() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (path != null && path.getSteps() != null) {
			for (DriveStep step : path.getSteps()) {
				List<LatLonPoint> polyline = step.getPolyline();
				if (polyline == null || polyline.isEmpty()) {
					continue;
				}
				if (nodeIconVisible) {
					markers.add(map.addMarker(new MarkerOptions().position(latLng(polyline.get(0)))
							.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET))));
				}
				for (LatLonPoint point : polyline) {
					LatLng latLng = latLng(point);
					if (points.isEmpty() || !points.get(points.size() - 1).equals(latLng)) {
						points.add(latLng);
					}
				}
			}
		}
		if (throughPoints != null) {
			for (LatLonPoint point : throughPoints) {
				markers.add(map.addMarker(new MarkerOptions().position(latLng(point))
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET))));
			}
		}
		markers.add(map.addMarker(new MarkerOptions().position(latLng(start)).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
		markers.add(map.addMarker(new MarkerOptions().position(latLng(end)).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
		line = map.addPolyline(new PolylineOptions().addAll(points).color(Color.parseColor("#537edc")).width(18));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		if (line != null) {
			line.remove();
			line = null;
		}
	}

	/** Moves the camera so the start, the end and the whole line show. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = LatLngBounds.builder().include(latLng(start)).include(latLng(end));
		if (line != null) {
			for (LatLng point : line.getPoints()) {
				builder.include(point);
			}
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
	}

	private static LatLng latLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
