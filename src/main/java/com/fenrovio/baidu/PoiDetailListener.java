package com.fenrovio.baidu;

import com.baidu.mapapi.search.poi.PoiDetailResult;

/**
 * POI详情搜索监听器，获取搜索结果
 * 
 */
public interface PoiDetailListener {
	
	/**
	 * POI搜索结果监听
	 * @param result 地点搜索结果
	 */
	public void onResult(PoiDetailResult result);
}
