/*
 * Static helpers around Baidu's POI city search and reverse geocoding that pass one answer per
 * call to a caller's listener. The protected constructor allows subclasses but keeps other callers
 * from creating instances. A null listener still runs the search; its answer is then simply
 * dropped.
 */
package com.fenrovio.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * 百度地图辅助方法：标记、路线、检索、导航
 *
 * Every search makes its own search object and releases it once its answer has been passed on.
 * Answers arrive on the main thread.
 */
public class BaiduMapHelper {

	protected BaiduMapHelper() {
	}

	//region search and navigation

	public static void searchPoi(String city, String keyword, final PoiResultListener listener) {
		final PoiSearch search = PoiSearch.newInstance();
		search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// The search is destroyed before the listener runs, so the listener receives the
				// result but cannot reach this search object.
				search.destroy();
				if (listener != null) {
					listener.onResult(result);
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		// pageNum(0) asks for the first page of matches only; no later page is requested.
		search.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(0));
	}

	public static void reverseGeocode(LatLng point, final ReverseGeoCodeListener listener) {
		final GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new NoOpGeoCoderListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// The coder is destroyed first, matching searchPoi, so nothing from it outlives
				// this one answer.
				coder.destroy();
				if (listener != null) {
					listener.onResult(result);
				}
			}
		});
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	//endregion
}
