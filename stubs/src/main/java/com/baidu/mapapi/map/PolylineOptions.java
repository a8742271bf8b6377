// Stand-in for the Baidu Map SDK: the settings of a Polyline.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	private List<LatLng> points;
	private int color = 0xff000000;
	private int width = 5;
	private boolean dottedLine;
	private boolean visible = true;
	private int zIndex;
	private boolean focus = true;
	/**
	 * Nothing in this stub sets it, so each line is created with null extra info, unlike the SDK's
	 * PolylineOptions, whose extraInfo(Bundle) sets it.
	 */
	private Bundle extraInfo;
	private List<Integer> textureIndex;
	private List<Integer> colorsValues;

	public PolylineOptions points(List<LatLng> points) {
		if (points == null) {
			throw new IllegalArgumentException("points list can not be null");
		}
		if (points.size() < 2 || points.size() > 10000) {
			throw new IllegalArgumentException("points count can not less than 2 or more than 10000");
		}
		if (points.contains(null)) {
			throw new IllegalArgumentException("points list can not contains null");
		}
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) { this.color = color; return this; }

	public PolylineOptions width(int width) {
		if (width > 0) {
			this.width = width;
		}
		return this;
	}

	public PolylineOptions dottedLine(boolean dottedLine) { this.dottedLine = dottedLine; return this; }
	public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }
	public PolylineOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
	public PolylineOptions focus(boolean focus) { this.focus = focus; return this; }
	public PolylineOptions textureIndex(List<Integer> textureIndex) { this.textureIndex = textureIndex; return this; }
	public PolylineOptions colorsValues(List<Integer> colorsValues) { this.colorsValues = colorsValues; return this; }

	@Override
	Overlay createOverlay() {
		if (points == null) {
			throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
		}
		Polyline line = new Polyline();
		line.points = points;
		line.color = color;
		line.width = width;
		line.dottedLine = dottedLine;
		line.visible = visible;
		line.zIndex = zIndex;
		line.focus = focus;
		line.extraInfo = extraInfo;
		line.colorsValues = colorsValues;
		line.textureIndex = textureIndex;
		return line;
	}
}
