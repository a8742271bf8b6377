// Stand-in for the Baidu Map SDK: POI search; there is no POI data source, so every search answers an empty page with no error.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Answers on the main looper. */
	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed) {
			throw new IllegalStateException("PoiSearch is destroyed, please call newInstance() first.");
		}
		if (option == null || option.city == null || option.keyword == null) {
			throw new IllegalArgumentException("option or city or keyword can not be null");
		}
		final PoiResult result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, Collections.<PoiInfo>emptyList());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
