/*
 * Starts driving directions between two coordinates. If the Baidu Maps app is installed, it opens
 * the app through a baidumap direction URI. Otherwise it loads the web direction page in an in-app
 * WebView activity that is looked up by class name.
 */
package com.fenrovio.baidu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class NavigationLauncher {
	
	/**
	 * 应用是否已经安装
	 * @param packageName
	 * @return
	 */
	private static boolean isAppInstalled(Context context, String packageName) {
		// getPackageInfo throws NameNotFoundException for a package that is absent, which maps to
		// false.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 启动导航界面
	 * 
	 * @param context
	 * @param start
	 * @param end
	 */
	public static void launchNavigation(Context context, LatLng start,
			String startName, LatLng end, String endName) {
		
		// Without both endpoints there is nothing to route, so the method silently does nothing.
		if(start == null || end == null ) return;
		
		if (startName == null || "".equals(startName))
			startName = "我的位置";
		if (endName == null || "".equals(endName))
			endName = "目的地";
		
		try {
			
			// Both names are URI-encoded because they sit inside query parameters after "|name:".
			String uriString = "?origin=latlng:" + start.latitude + "," + start.longitude + "|name:" + Uri.encode(startName) //起点地址
							+ "&destination=latlng:" + end.latitude + "," + end.longitude + "|name:" + Uri.encode(endName) //终点地址
							+ "&mode=driving" //驾车导航
							+ "&src=示例应用"; //上传您的APP名称
			
			if(isAppInstalled(context, "com.baidu.BaiduMap")) {
				// 已安装百度地图，直接调起客户端
				Intent intent = new Intent();
	
				uriString += "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
				intent.setData(Uri.parse("baidumap://map/direction" + uriString));
				
				context.startActivity(intent);
				
			}else {
				
				// Only the web path gets HTML output and a fixed search region.
				uriString += "&output=html"
						+ "&region=北京"; //检索区域
				Intent intent = new Intent(context, Class.forName("cn.com.calvelor.www.ui.common.activitys.WebViewActivity"));
				
				intent.putExtra("web_url", "http://api.map.baidu.com/direction" + uriString);

				context.startActivity(intent);
			}
			
		} catch (Exception e) {
			// Any failure is only printed, including a missing WebView class or a failed activity
			// start, and no navigation screen opens.
			e.printStackTrace();
		}
		
	}

}
