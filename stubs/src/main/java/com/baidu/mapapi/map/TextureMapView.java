// Stand-in for the Baidu Map SDK: the texture-backed map view; a plain FrameLayout holding its BaiduMap (and a shown InfoWindow's view).
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class TextureMapView extends FrameLayout {

	private final BaiduMap map;
	private boolean zoomControlsShown = true;
	private boolean scaleControlShown = true;

	public TextureMapView(Context context) {
		this(context, (BaiduMapOptions) null);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		map = new BaiduMap(this, null);
	}

	public TextureMapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options);
	}

	public final BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	/** Restores the status saved by onSaveInstanceState. */
	public void onCreate(Context context, Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("baidu.mapstatus.zoom")) {
			map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(savedInstanceState.getDouble("baidu.mapstatus.lat"), savedInstanceState.getDouble("baidu.mapstatus.lng")),
					savedInstanceState.getFloat("baidu.mapstatus.zoom")));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		MapStatus status = map.getMapStatus();
		outState.putDouble("baidu.mapstatus.lat", status.target.latitude);
		outState.putDouble("baidu.mapstatus.lng", status.target.longitude);
		outState.putFloat("baidu.mapstatus.zoom", status.zoom);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.onViewDestroyed();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.onViewAttached();
	}
}
