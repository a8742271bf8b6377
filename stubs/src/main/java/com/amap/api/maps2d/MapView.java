// Stand-in for the AMap 2D map SDK: the map view; a plain FrameLayout holding its AMap.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final AMap map;

	public MapView(Context context) {
		this(context, (AMapOptions) null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		map = new AMap(null);
		map.setHost(this);
	}

	public MapView(Context context, AMapOptions options) {
		this(context, new AMap(options));
	}

	MapView(Context context, AMap map) {
		super(context);
		this.map = map;
		map.setHost(this);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing in this stub; AMap's MapView needs them to create, run and
	 * save its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.onViewAttached();
	}
}
