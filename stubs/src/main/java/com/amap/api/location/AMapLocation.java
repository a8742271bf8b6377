// Stand-in for the AMap location SDK (1.x): one position fix with its address parts.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private String address;
	private String poiName;
	private final AMapLocException exception = new AMapLocException();

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getPoiName() { return poiName; }
	public void setPoiName(String poiName) { this.poiName = poiName; }
	public AMapLocException getAMapException() { return exception; }
}
