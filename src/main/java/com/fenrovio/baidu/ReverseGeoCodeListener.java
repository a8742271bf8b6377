package com.fenrovio.baidu;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 反向地理编码监听器
 * 
 */
public interface ReverseGeoCodeListener {
	
	/**
	 * 监听反向地理编码结果
	 */
	public void onResult(ReverseGeoCodeResult result);
}
