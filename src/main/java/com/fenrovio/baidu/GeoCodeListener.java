package com.fenrovio.baidu;

import com.baidu.mapapi.search.geocode.GeoCodeResult;

/**
 * 地理编码监听器
 * 
 */
public interface GeoCodeListener {
	
	/**
	 * 监听地理编码结果
	 */
	public void onResult(GeoCodeResult result);
}
