package com.fenrovio.baidu;

import com.baidu.mapapi.search.route.BikingRouteResult;

/**
 * 百度导航定制监听器，获取导航结果
 * 
 */
public interface BikingRouteListener {
	
	/**
	 * 导航结果监听
	 * @param result 导航结果
	 */
	public void onResult(BikingRouteResult result);
}
