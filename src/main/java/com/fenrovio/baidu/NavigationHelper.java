package com.fenrovio.baidu;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;

/**
 * Driving navigation through the map SDK: the Baidu Map app when installed, else the web page.
 */
public class NavigationHelper {

	private NavigationHelper() {
	}

	/**
	 * Nothing opens without both points. city names the search region; the SDK's navigation does
	 * not take one, so it is not sent.
	 */
	public static void openNavigation(Context context, LatLng start, String startName, LatLng end, String endName,
			String city) {
		if (start == null || end == null) {
			return;
		}
		NaviParaOption option = new NaviParaOption().startPoint(start).startName(startName)
				.endPoint(end).endName(endName);
		BaiduMapNavigation.setSupportWebNavi(true);
		try {
			BaiduMapNavigation.openBaiduMapNavi(option, context);
		} catch (BaiduMapAppNotSupportNaviException e) {
			BaiduMapNavigation.openWebBaiduMapNavi(option, context);
		}
	}
}
