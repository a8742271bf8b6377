// Stand-in for the Baidu Location SDK: a position alert, fired by a started LocationClient while a fix lies within the radius.
package com.baidu.location;

public class BDNotifyListener {

	public double mLatitude = Double.MIN_VALUE;
	public double mLongitude = Double.MIN_VALUE;
	public float mRadius;
	public String mCoorType;

	public void SetNotifyLocation(double latitude, double longitude, float radius, String coorType) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mCoorType = coorType;
	}

	/** distance: metres between the fix and the alert point. */
	public void onNotify(BDLocation location, float distance) {
	}
}
