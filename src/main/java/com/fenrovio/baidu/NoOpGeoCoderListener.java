/*
 * Geocoder result listener whose two callbacks do nothing, for callers that must supply a listener
 * but ignore its results.
 */
package com.fenrovio.baidu;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class NoOpGeoCoderListener implements OnGetGeoCoderResultListener {

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

}
