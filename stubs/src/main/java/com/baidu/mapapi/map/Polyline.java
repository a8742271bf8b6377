// Stand-in for the Baidu Map SDK: a line kept by a BaiduMap (nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

	List<LatLng> points;
	int color;
	int width;
	boolean dottedLine;
	boolean focus;
	List<Integer> colorsValues;
	List<Integer> textureIndex;

	public void setFocus(boolean focus) { this.focus = focus; }
}
