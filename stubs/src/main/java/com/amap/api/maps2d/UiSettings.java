// Stand-in for the AMap 2D map SDK: the map's on-screen controls (the stand-in shows none; it keeps the settings).
package com.amap.api.maps2d;

public final class UiSettings {

	private boolean zoomControlsEnabled = true;
	private int logoPosition;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
	public void setLogoPosition(int position) { logoPosition = position; }
}
