// Stand-in for the Baidu Map SDK: the texture-backed map view; here it draws and keeps its BaiduMap as MapView does.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
