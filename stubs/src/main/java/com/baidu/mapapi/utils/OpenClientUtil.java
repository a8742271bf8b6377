// Stand-in for the Baidu Map SDK: asks the device about the Baidu Map app.
package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class OpenClientUtil {

	public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

	/** The installed Baidu Map app's version code, 0 when it is not installed. */
	public static int getBaiduMapVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Opens the Baidu Map app's download page. */
	public static void getLatestBaiduMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://map.baidu.com/zt/client/index/"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
