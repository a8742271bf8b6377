// Stand-in for the Baidu Map SDK: an overlay kept by a BaiduMap (nothing is drawn).
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	BaiduMap map;
	int zIndex;
	boolean visible = true;
	Bundle extraInfo;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}

	public Bundle getExtraInfo() { return extraInfo; }
	public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
