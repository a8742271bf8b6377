// Stand-in for the Baidu Map SDK: hands a navigation to the Baidu Map app if installed, else (when allowed) to the web navigation page.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;

public class BaiduMapNavigation {

	private static boolean supportWebNavi;

	public static void setSupportWebNavi(boolean support) {
		supportWebNavi = support;
	}

	/** Driving navigation in the app; without the app it opens the web page if allowed, else throws. */
	public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
		return open(para, context, "driving");
	}

	public static boolean openBaiduMapWalkNavi(NaviParaOption para, Context context) {
		return open(para, context, "walking");
	}

	public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
		check(para, context);
		start(context, "http://api.map.baidu.com/direction?origin=" + place(para.startPoint, para.startName)
				+ "&destination=" + place(para.endPoint, para.endName) + "&mode=driving&output=html&src=stand-in");
	}

	private static boolean open(NaviParaOption para, Context context, String mode) {
		check(para, context);
		if (OpenClientUtil.getBaiduMapVersion(context) == 0) {
			if (supportWebNavi) {
				openWebBaiduMapNavi(para, context);
				return false;
			}
			throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
		}
		start(context, "baidumap://map/direction?origin=" + place(para.startPoint, para.startName)
				+ "&destination=" + place(para.endPoint, para.endName) + "&mode=" + mode);
		return true;
	}

	private static void check(NaviParaOption para, Context context) {
		if (para == null || context == null) {
			throw new IllegalNaviArgumentException("para or context can not be null");
		}
		if (para.startPoint == null || para.endPoint == null) {
			throw new IllegalNaviArgumentException("start point or end point can not be null");
		}
	}

	private static String place(LatLng point, String name) {
		return "latlng:" + point.latitude + "," + point.longitude + "|name:" + Uri.encode(name == null ? "" : name);
	}

	private static void start(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
