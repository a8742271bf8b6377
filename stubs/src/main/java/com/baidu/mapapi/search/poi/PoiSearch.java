// Stand-in for the Baidu Map SDK: POI search. The places come from the place search service named by system property
// "baidu.poi.host" (the backend stand-in serves one at /place/v2/search); without it, or when it cannot be reached,
// every search answers an empty page with no error.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {

	/** Base URL of the place search service. */
	public static final String HOST_PROPERTY = "baidu.poi.host";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private volatile boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Searches off the main thread, answers on the main looper. */
	public boolean searchInCity(final PoiCitySearchOption option) {
		if (destroyed) {
			throw new IllegalStateException("PoiSearch is destroyed, please call newInstance() first.");
		}
		if (option == null || option.city == null || option.keyword == null) {
			throw new IllegalArgumentException("option or city or keyword can not be null");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PoiResult result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, places(option));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed && listener != null) {
							listener.onGetPoiResult(result);
						}
					}
				});
			}
		}, "PoiSearch").start();
		return true;
	}

	private static List<PoiInfo> places(PoiCitySearchOption option) {
		List<PoiInfo> out = new ArrayList<PoiInfo>();
		String host = System.getProperty(HOST_PROPERTY);
		if (host == null || host.isEmpty()) {
			return out;
		}
		try {
			URL url = new URL(host + "/place/v2/search?query=" + URLEncoder.encode(option.keyword, "UTF-8")
					+ "&region=" + URLEncoder.encode(option.city, "UTF-8") + "&page_num=" + option.pageNum);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			JSONArray results = new JSONObject(bytes.toString("UTF-8")).optJSONArray("results");
			for (int i = 0; results != null && i < results.length(); i++) {
				JSONObject r = results.getJSONObject(i);
				PoiInfo info = new PoiInfo();
				info.name = r.optString("name");
				info.address = r.optString("address");
				info.city = r.optString("city");
				JSONObject location = r.optJSONObject("location");
				if (location != null) {
					info.location = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
				}
				out.add(info);
			}
		} catch (Exception e) {
			// the service cannot be reached: nothing found
			out.clear();
		}
		return out;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
